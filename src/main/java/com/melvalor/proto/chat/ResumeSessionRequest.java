/*
 * Protobuf message with no declared fields, so its only content is the unknown tagged data it was
 * decoded from, held as raw bytes. The adapter's decode treats every tag as unknown and stores it
 * on a Builder, encode writes those bytes back unchanged, and redact discards them.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class ResumeSessionRequest extends Message<ResumeSessionRequest, ResumeSessionRequest.Builder> {
  public static final ProtoAdapter<ResumeSessionRequest> ADAPTER = new ProtoAdapter_ResumeSessionRequest();

  private static final long serialVersionUID = 0L;

  public ResumeSessionRequest() {
    // A message built here carries no bytes, so it encodes to zero bytes.
    this(ByteString.EMPTY);
  }

  public ResumeSessionRequest(ByteString unknownFields) {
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
    return other instanceof ResumeSessionRequest;
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is empty, so replace clamps its end to length 0 and simply inserts the prefix,
    // giving ResumeSessionRequest{}.
    return builder.replace(0, 2, "ResumeSessionRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ResumeSessionRequest, Builder> {
    @Override
    public ResumeSessionRequest build() {
      return new ResumeSessionRequest(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ResumeSessionRequest extends ProtoAdapter<ResumeSessionRequest> {
    ProtoAdapter_ResumeSessionRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ResumeSessionRequest.class);
    }

    @Override
    public int encodedSize(ResumeSessionRequest value) {
      // The size is just the length of the preserved bytes, which is 0 for an instance made with
      // the no-argument constructor.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ResumeSessionRequest value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResumeSessionRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // With no known tags, each field read is decoded by its own wire encoding and kept as an
      // unknown field.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ResumeSessionRequest redact(ResumeSessionRequest value) {
      Builder builder = value.newBuilder();
      // Clearing the unknown fields leaves nothing, so the redacted copy always encodes to zero
      // bytes.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
