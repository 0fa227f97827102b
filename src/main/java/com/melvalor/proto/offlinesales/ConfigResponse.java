/*
 * Holds a reply made of a required not-modified flag, an optional version string and an optional
 * nested Config, and converts it to and from the protocol buffer wire format. Instances are
 * immutable. The Builder gathers the field values, and its build() refuses a missing not_modified.
 * Both decode and newBuilder-based copies go through that build(). The adapter writes tag 1
 * unconditionally, writes tags 2 and 3 only when they are non-null, and then writes the preserved
 * unknown-field bytes. equals and hashCode include those unknown bytes, so two replies with
 * identical known fields can still differ.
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

public final class ConfigResponse extends Message<ConfigResponse, ConfigResponse.Builder> {
    public static final ProtoAdapter<ConfigResponse> ADAPTER = new ProtoAdapter_ConfigResponse();

    private static final long serialVersionUID = 0L;

    /**
     * build() never applies this default: decoding input that lacks tag 1 throws instead of
     * falling back to false.
     */
    public static final Boolean DEFAULT_NOT_MODIFIED = false;

    public static final String DEFAULT_VERSION = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean not_modified;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String version;

    @WireField(
            tag = 3,
            adapter = "com.melvalor.proto.offlinesales.Config#ADAPTER"
    )
    public final Config config;

    public ConfigResponse(Boolean not_modified, String version, Config config) {
        this(not_modified, version, config, ByteString.EMPTY);
    }

    /**
     * No null check is made here, so only build() enforces the required flag. The unknown-field
     * bytes are kept as given and written back verbatim after the known fields by encode.
     */
    public ConfigResponse(Boolean not_modified, String version, Config config, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.not_modified = not_modified;
        this.version = version;
        this.config = config;
    }

    /**
     * Copies every field and the unknown bytes, so calling build() on an untouched copy yields an
     * equal message. redact starts from this copy.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.not_modified = not_modified;
        builder.version = version;
        builder.config = config;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * not_modified is compared with a direct equals call, which assumes it is non-null, as build()
     * ensures. The optional fields go through Internal.equals, which accepts null on either side.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConfigResponse)) return false;
        ConfigResponse o = (ConfigResponse) other;
        return unknownFields().equals(o.unknownFields())
                && not_modified.equals(o.not_modified)
                && Internal.equals(version, o.version)
                && Internal.equals(config, o.config);
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
     * message whose hash really is 0 is recomputed on each call. Null optional fields add 0 to the
     * 37-based mix.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + not_modified.hashCode();
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (config != null ? config.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Each part starts with a comma and a space, and the final replace swaps the first two
     * characters for the prefix. For not_modified=true and version "v2" this gives
     * ConfigResponse{not_modified=true, version=v2}, and the null config is omitted.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", not_modified=").append(not_modified);
        if (version != null) builder.append(", version=").append(version);
        if (config != null) builder.append(", config=").append(config);
        return builder.replace(0, 2, "ConfigResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConfigResponse, Builder> {
        public Boolean not_modified;

        public String version;

        public Config config;

        public Builder() {
        }

        public Builder not_modified(Boolean not_modified) {
            this.not_modified = not_modified;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder config(Config config) {
            this.config = config;
            return this;
        }

        /**
         * Only not_modified is checked. version and config may stay null, and any unknown fields
         * collected through addUnknownField are folded into the result.
         */
        @Override
        public ConfigResponse build() {
            if (not_modified == null) {
                throw Internal.missingRequiredFields(not_modified, "not_modified");
            }
            return new ConfigResponse(not_modified, version, config, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ConfigResponse extends ProtoAdapter<ConfigResponse> {
        ProtoAdapter_ConfigResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, ConfigResponse.class);
        }

        /**
         * Must match the bytes encode writes. A set not_modified costs two bytes: one key byte for
         * tag 1 and one for the bool. Null optional fields cost nothing.
         */
        @Override
        public int encodedSize(ConfigResponse value) {
            return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.not_modified)
                    + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.version) : 0)
                    + (value.config != null ? Config.ADAPTER.encodedSizeWithTag(3, value.config) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConfigResponse value) throws IOException {
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.not_modified);
            if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version);
            if (value.config != null) Config.ADAPTER.encodeWithTag(writer, 3, value.config);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads until nextTag returns -1. A repeated tag overwrites the earlier value because each
         * setter just assigns. Unrecognised tags are decoded with the adapter for their wire
         * encoding and kept, so they survive a re-encode.
         */
        @Override
        public ConfigResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.not_modified(ProtoAdapter.BOOL.decode(reader)); break;
                    case 2: builder.version(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.config(Config.ADAPTER.decode(reader)); break;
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
         * Drops the unknown fields and passes config through its own adapter's redact.
         * not_modified and version are left as they are.
         */
        @Override
        public ConfigResponse redact(ConfigResponse value) {
            Builder builder = value.newBuilder();
            if (builder.config != null) builder.config = Config.ADAPTER.redact(builder.config);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
