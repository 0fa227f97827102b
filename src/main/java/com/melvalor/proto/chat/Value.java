/*
 * Wraps one required string (tag 1) as an immutable protobuf message and encodes or decodes it
 * through the nested Wire adapter. Decoding fills a Builder, whose build() throws if tag 1 never
 * appeared. Any other tags are kept as unknown fields and written back after the string on encode.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Value extends Message<Value, Value.Builder> {

    public static final ProtoAdapter<Value> ADAPTER = new ProtoAdapter_Value();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_VALUE = "";

    /**
     * Required and non-null in any built instance; equals and hashCode call methods on it
     * directly.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String value;

    /**
     * Does not check for null; a null passed here makes equals and hashCode throw.
     */
    public Value(String value) {
        this(value, ByteString.EMPTY);
    }

    public Value(String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.value = value;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.value = value;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Value)) return false;
        Value o = (Value) other;
        // Unknown fields count towards equality, so two values with the same string but different
        // extra tags are unequal.
        return unknownFields().equals(o.unknownFields())
                && value.equals(o.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // With an unknown-field hash U and value "ab" (hash 3105), the result is U*37+3105,
            // and it is cached unless it comes out as 0.
            result = result * 37 + value.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", value=").append(value);
        // Produces "Value{value=...}" by replacing the leading ", " with the class name.
        return builder.replace(0, 2, "Value{").append('}').toString();
    }

    private static final class ProtoAdapter_Value extends ProtoAdapter<Value> {
        ProtoAdapter_Value() {
            super(FieldEncoding.LENGTH_DELIMITED, Value.class);
        }

        @Override
        public int encodedSize(Value value) {
            // Must match encode exactly; for example, "ab" takes 4 bytes (key 10, length 2 and two
            // characters), plus any unknown bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.value)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Value value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Value decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // A repeated tag 1 overwrites the earlier value, so the last one wins.
                        builder.value(ProtoAdapter.STRING.decode(reader));
                        break;
                    default: {
                        // Other tags are read by the raw adapter for their wire encoding and kept,
                        // so they are written back on encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Value redact(Value value) {
            // Keeps the string and drops only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<Value, Builder> {
        public String value;

        public Builder() {
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public Value build() {
            // A decode that never saw tag 1 ends here, with the exception built by
            // missingRequiredFields.
            if (value == null) {
                throw Internal.missingRequiredFields(value, "value");
            }
            return new Value(value, super.buildUnknownFields());
        }
    }
}
