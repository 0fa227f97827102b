/*
 * Describes one purchase sent from a device. It carries a device id and a local transaction id as
 * strings, unsigned 64-bit profile and price-list-item ids, and an unsigned 32-bit quantity, all
 * of them required. The Builder collects these values, and build() rejects the message if any is
 * null. That check is also how decode fails on input that lacks one of the five tags. Encoding
 * writes the fields in tag order followed by any unknown-field bytes carried over from decoding. A
 * message decoded and re-encoded therefore keeps fields this code does not recognise.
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

public final class DirectPurchaseRequest extends Message<DirectPurchaseRequest, DirectPurchaseRequest.Builder> {
    public static final ProtoAdapter<DirectPurchaseRequest> ADAPTER = new ProtoAdapter_DirectPurchaseRequest();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_DEVICE_ID = "";

    public static final String DEFAULT_LOCAL_TX_ID = "";

    /**
     * Both id defaults are 0L, because the price-list-item default is taken from the profile
     * default. build() never applies any of these defaults, since it throws on a null instead.
     */
    public static final Long DEFAULT_PROFILE_ID = 0L;

    public static final Long DEFAULT_PRICE_LIST_ITEM_ID = DEFAULT_PROFILE_ID;

    public static final Integer DEFAULT_QUANTITY = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String device_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String local_tx_id;

    /**
     * Held in a signed Long but encoded as UINT64. A wire value above Long.MAX_VALUE therefore
     * reads back as a negative Long with the same 64 bits, and it encodes back to the same bytes.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.REQUIRED
    )
    public final Long profile_id;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.REQUIRED
    )
    public final Long price_list_item_id;

    /**
     * UINT32 held in an Integer, so a value above Integer.MAX_VALUE appears negative in Java while
     * keeping its 32 unsigned bits. Zero passes build(), which checks only for null.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer quantity;

    public DirectPurchaseRequest(String device_id, String local_tx_id, Long profile_id, Long price_list_item_id, Integer quantity) {
        this(device_id, local_tx_id, profile_id, price_list_item_id, quantity, ByteString.EMPTY);
    }

    /**
     * Performs no validation. equals, hashCode and the adapter all read every field directly, so
     * callers that skip the Builder must supply five non-null values.
     */
    public DirectPurchaseRequest(String device_id, String local_tx_id, Long profile_id, Long price_list_item_id, Integer quantity, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.device_id = device_id;
        this.local_tx_id = local_tx_id;
        this.profile_id = profile_id;
        this.price_list_item_id = price_list_item_id;
        this.quantity = quantity;
    }

    /**
     * Copies all five fields and the unknown bytes, so redact and callers editing a copy start
     * from a complete builder.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.device_id = device_id;
        builder.local_tx_id = local_tx_id;
        builder.profile_id = profile_id;
        builder.price_list_item_id = price_list_item_id;
        builder.quantity = quantity;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Compares each field with equals, so boxed Long and Integer values match by value rather than
     * by identity. All five must be non-null, as build() guarantees.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DirectPurchaseRequest)) return false;
        DirectPurchaseRequest o = (DirectPurchaseRequest) other;
        return unknownFields().equals(o.unknownFields())
                && device_id.equals(o.device_id)
                && local_tx_id.equals(o.local_tx_id)
                && profile_id.equals(o.profile_id)
                && price_list_item_id.equals(o.price_list_item_id)
                && quantity.equals(o.quantity);
    }

    /**
     * The hash is computed once and stored in the inherited hashCode field, with 0 marking it as
     * not yet computed. The five fields are folded in tag order with a multiplier of 37.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + device_id.hashCode();
            result = result * 37 + local_tx_id.hashCode();
            result = result * 37 + profile_id.hashCode();
            result = result * 37 + price_list_item_id.hashCode();
            result = result * 37 + quantity.hashCode();
            hashCode = result;
        }
        return result;
    }

    /**
     * For device_id "d1", local_tx_id "t7", profile_id 42, price_list_item_id 9 and quantity 2
     * this yields DirectPurchaseRequest{device_id=d1, local_tx_id=t7, profile_id=42,
     * price_list_item_id=9, quantity=2}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", device_id=").append(device_id);
        builder.append(", local_tx_id=").append(local_tx_id);
        builder.append(", profile_id=").append(profile_id);
        builder.append(", price_list_item_id=").append(price_list_item_id);
        builder.append(", quantity=").append(quantity);
        return builder.replace(0, 2, "DirectPurchaseRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DirectPurchaseRequest, Builder> {
        public String device_id;

        public String local_tx_id;

        public Long profile_id;

        public Long price_list_item_id;

        public Integer quantity;

        public Builder() {
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder local_tx_id(String local_tx_id) {
            this.local_tx_id = local_tx_id;
            return this;
        }

        public Builder profile_id(Long profile_id) {
            this.profile_id = profile_id;
            return this;
        }

        public Builder price_list_item_id(Long price_list_item_id) {
            this.price_list_item_id = price_list_item_id;
            return this;
        }

        public Builder quantity(Integer quantity) {
            this.quantity = quantity;
            return this;
        }

        /**
         * All five fields are checked before construction. A builder with only device_id set
         * throws an exception naming the other four.
         */
        @Override
        public DirectPurchaseRequest build() {
            if (device_id == null
                    || local_tx_id == null
                    || profile_id == null
                    || price_list_item_id == null
                    || quantity == null) {
                throw Internal.missingRequiredFields(device_id, "device_id",
                        local_tx_id, "local_tx_id",
                        profile_id, "profile_id",
                        price_list_item_id, "price_list_item_id",
                        quantity, "quantity");
            }
            return new DirectPurchaseRequest(device_id, local_tx_id, profile_id, price_list_item_id, quantity, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DirectPurchaseRequest extends ProtoAdapter<DirectPurchaseRequest> {
        ProtoAdapter_DirectPurchaseRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, DirectPurchaseRequest.class);
        }

        /**
         * The numeric fields are varints whose size depends on their value. profile_id 300 costs
         * one key byte plus two varint bytes, and quantity 2 costs two bytes in total. The sum
         * must equal what encode writes, with the unknown bytes counted at their raw length.
         */
        @Override
        public int encodedSize(DirectPurchaseRequest value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.local_tx_id)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.profile_id)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.price_list_item_id)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.quantity)
                    + value.unknownFields().size();
        }

        /**
         * Fields are written in tag order no matter what order they were decoded in. The
         * unknown-field bytes are appended last, unchanged.
         */
        @Override
        public void encode(ProtoWriter writer, DirectPurchaseRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.local_tx_id);
            ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.profile_id);
            ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.price_list_item_id);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.quantity);
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Tags 3 and 4 are read as UINT64 and tag 5 as UINT32. A duplicate tag overwrites the
         * earlier value. The token from beginMessage must be handed to endMessage to close this
         * message's scope before build() runs its required-field check.
         */
        @Override
        public DirectPurchaseRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.local_tx_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.profile_id(ProtoAdapter.UINT64.decode(reader)); break;
                    case 4: builder.price_list_item_id(ProtoAdapter.UINT64.decode(reader)); break;
                    case 5: builder.quantity(ProtoAdapter.UINT32.decode(reader)); break;
                    // Fields this code does not recognise are read with the adapter for their wire
                    // encoding and attached to the builder, so encode writes them back.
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
         * Only the unknown fields are dropped. The five known fields, including both ids, are kept
         * unchanged, and build() succeeds because they are all copied.
         */
        @Override
        public DirectPurchaseRequest redact(DirectPurchaseRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
