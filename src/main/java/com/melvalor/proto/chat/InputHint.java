/*
 * Wraps a single required string, type, as an immutable protobuf message, with a Builder for
 * construction and a nested adapter for sizing, encoding, decoding and redaction. Decoding puts
 * tag 1 into the Builder and keeps every other tag as an unknown field. build() then rejects a
 * message without type, so decode() throws on input that lacks tag 1.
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

public final class InputHint extends Message<InputHint, InputHint.Builder> {
  public static final ProtoAdapter<InputHint> ADAPTER = new ProtoAdapter_InputHint();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_TYPE = "";

  /**
   * Required under tag 1; every instance made by build() has it non-null, which equals and
   * hashCode rely on.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String type;

  public InputHint(String type) {
    this(type, ByteString.EMPTY);
  }

  public InputHint(String type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.type = type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InputHint)) return false;
    InputHint o = (InputHint) other;
    return unknownFields().equals(o.unknownFields())
        && type.equals(o.type);
  }

  /**
   * Cached in the inherited hashCode field, with 0 meaning not yet computed; the unknown-field
   * hash is multiplied by 37 before type's hash is added.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + type.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Example: type "x" gives ", type=x", and replacing the first two characters yields
   * "InputHint{type=x}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", type=").append(type);
    return builder.replace(0, 2, "InputHint{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<InputHint, Builder> {
    public String type;

    public Builder() {
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    /**
     * Throws through Internal.missingRequiredFields when type is unset; otherwise the unknown
     * fields gathered through addUnknownField are attached.
     */
    @Override
    public InputHint build() {
      if (type == null) {
        throw Internal.missingRequiredFields(type, "type");
      }
      return new InputHint(type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InputHint extends ProtoAdapter<InputHint> {
    ProtoAdapter_InputHint() {
      super(FieldEncoding.LENGTH_DELIMITED, InputHint.class);
    }

    /**
     * Matches encode() byte for byte: type "abc" costs 1 tag byte + 1 length byte + 3 = 5, plus
     * the stored unknown bytes.
     */
    @Override
    public int encodedSize(InputHint value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, InputHint value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * If tag 1 appears twice, the last value wins because the setter overwrites; beginMessage and
     * endMessage must bracket the loop with the same token.
     */
    @Override
    public InputHint decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.type(ProtoAdapter.STRING.decode(reader)); break;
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
     * Drops only the unknown fields; type is kept.
     */
    @Override
    public InputHint redact(InputHint value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
