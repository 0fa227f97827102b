/*
 * Defines a protobuf message with no declared fields, so every tag read from input is kept as a
 * raw unknown field and written back unchanged on encode. Its encoded size, hash code and redacted
 * form all come from those unknown bytes alone.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class ActivateRequest extends Message<ActivateRequest, ActivateRequest.Builder> {
  public static final ProtoAdapter<ActivateRequest> ADAPTER = new ProtoAdapter_ActivateRequest();

  private static final long serialVersionUID = 0L;

  public ActivateRequest() {
    this(ByteString.EMPTY);
  }

  public ActivateRequest(ByteString unknownFields) {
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
    // Only the type is compared, so two instances that hold different unknown bytes still compare
    // equal.
    return other instanceof ActivateRequest;
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is empty, so replace(0, 2, ...) only inserts the class name and the result is
    // always "ActivateRequest{}".
    return builder.replace(0, 2, "ActivateRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ActivateRequest, Builder> {
    @Override
    public ActivateRequest build() {
      return new ActivateRequest(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ActivateRequest extends ProtoAdapter<ActivateRequest> {
    ProtoAdapter_ActivateRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ActivateRequest.class);
    }

    @Override
    public int encodedSize(ActivateRequest value) {
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActivateRequest value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActivateRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1 at the end of this message's bytes, and every tag goes
      // through the unknown-field path.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ActivateRequest redact(ActivateRequest value) {
      Builder builder = value.newBuilder();
      // Dropping the unknown fields leaves an empty message, since there is nothing else to
      // remove.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
