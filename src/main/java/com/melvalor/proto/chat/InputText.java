/*
 * Represents a protobuf message with no declared fields, so its whole content is the unknown
 * fields decoded or added through the Builder. Decoding stores every tag as an unknown field,
 * encoding writes those bytes back unchanged, and hashing and redaction work on that byte string
 * alone.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class InputText extends Message<InputText, InputText.Builder> {
  public static final ProtoAdapter<InputText> ADAPTER = new ProtoAdapter_InputText();

  private static final long serialVersionUID = 0L;

  public InputText() {
    this(ByteString.EMPTY);
  }

  public InputText(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InputText)) return false;
    // Two InputText instances are equal when their unknown fields are equal, matching hashCode.
    InputText o = (InputText) other;
    return unknownFields().equals(o.unknownFields());
  }

  /**
   * Cached in the inherited hashCode field with 0 meaning not yet computed; the value is just the
   * hash of the unknown-field bytes.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * The builder starts empty, so replace(0, 2, ...) inserts the prefix at position 0 and the
   * result is "InputText{}" whatever unknown fields are held.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    return builder.replace(0, 2, "InputText{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<InputText, Builder> {
    public Builder() {
    }

    @Override
    public InputText build() {
      return new InputText(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InputText extends ProtoAdapter<InputText> {
    ProtoAdapter_InputText() {
      super(FieldEncoding.LENGTH_DELIMITED, InputText.class);
    }

    /**
     * The size is just the stored unknown bytes, since no declared field is written.
     */
    @Override
    public int encodedSize(InputText value) {
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, InputText value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    /**
     * With no known tags, every field goes through the single default branch and is recorded as
     * unknown; nextTag() returning -1 ends the loop.
     */
    @Override
    public InputText decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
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
     * Clearing the unknown fields leaves nothing, so redaction yields an InputText with no
     * content.
     */
    @Override
    public InputText redact(InputText value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
