/*
 * Represents a currency as three required strings: an ISO code, a full name and a short name. It
 * converts that value to and from the protocol buffer wire format. Values pass through the
 * Builder, whose build() rejects a null in any of the three. As a result, every Currency produced
 * by decode or by a newBuilder copy has all of them set. The adapter writes the strings in tag
 * order followed by the unknown-field bytes, and decode fills a Builder from whichever tags
 * arrive.
 */
package com.melvalor.proto.offlinesales;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Currency extends Message<Currency, Currency.Builder> {
    public static final ProtoAdapter<Currency> ADAPTER = new ProtoAdapter_Currency();

    private static final long serialVersionUID = 0L;

    /**
     * build() does not substitute these defaults for missing fields; it throws instead.
     */
    public static final String DEFAULT_ISO = "";

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_SHORT_NAME = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String iso;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String name;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String short_name;

    public Currency(String iso, String name, String short_name) {
        this(iso, name, short_name, ByteString.EMPTY);
    }

    /**
     * Performs no null checks. equals and hashCode dereference all three strings, so callers that
     * bypass the Builder must pass non-null values.
     */
    public Currency(String iso, String name, String short_name, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.iso = iso;
        this.name = name;
        this.short_name = short_name;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.iso = iso;
        builder.name = name;
        builder.short_name = short_name;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Compares all three strings with plain equals, which relies on build() having rejected nulls.
     * The unknown-field bytes must also match exactly.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Currency)) return false;
        Currency o = (Currency) other;
        return unknownFields().equals(o.unknownFields())
                && iso.equals(o.iso)
                && name.equals(o.name)
                && short_name.equals(o.short_name);
    }

    /**
     * Uses the same cache as the other messages, where 0 means not yet computed. The value is
     * ((u*37 + iso)*37 + name)*37 + short_name, with u the unknown-field hash and int overflow
     * wrapping silently.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + iso.hashCode();
            result = result * 37 + name.hashCode();
            result = result * 37 + short_name.hashCode();
            hashCode = result;
        }
        return result;
    }

    /**
     * For iso "USD", name "US Dollar" and short_name "$" this produces Currency{iso=USD, name=US
     * Dollar, short_name=$}. The leading ", " is replaced by the prefix.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", iso=").append(iso);
        builder.append(", name=").append(name);
        builder.append(", short_name=").append(short_name);
        return builder.replace(0, 2, "Currency{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Currency, Builder> {
        public String iso;

        public String name;

        public String short_name;

        public Builder() {
        }

        public Builder iso(String iso) {
            this.iso = iso;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder short_name(String short_name) {
            this.short_name = short_name;
            return this;
        }

        /**
         * Checks all three together. If any is null, the thrown exception names every null field,
         * so a single call reports all the gaps.
         */
        @Override
        public Currency build() {
            if (iso == null
                    || name == null
                    || short_name == null) {
                throw Internal.missingRequiredFields(iso, "iso",
                        name, "name",
                        short_name, "short_name");
            }
            return new Currency(iso, name, short_name, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Currency extends ProtoAdapter<Currency> {
        ProtoAdapter_Currency() {
            super(FieldEncoding.LENGTH_DELIMITED, Currency.class);
        }

        /**
         * Each string costs one key byte, a varint length and its UTF-8 bytes. For example, iso
         * "USD" takes 1 + 1 + 3 = 5 bytes. The total must equal what encode writes.
         */
        @Override
        public int encodedSize(Currency value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.iso)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.short_name)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Currency value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.iso);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.short_name);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Currency decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Tags may arrive in any order and may repeat, in which case the last value is kept.
            // If tag 1, 2 or 3 never appears, build() at the end throws.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.iso(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.short_name(ProtoAdapter.STRING.decode(reader)); break;
                    // An unknown tag is stored as a raw value together with its tag number and
                    // wire encoding, so that encode can write it back unchanged.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * No field is marked sensitive, so redaction only drops the unknown fields. The result
         * still passes build() because all three strings are copied.
         */
        @Override
        public Currency redact(Currency value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
