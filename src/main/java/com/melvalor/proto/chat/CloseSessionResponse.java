/*
 * Defines a Wire protocol buffer message with no declared fields, so everything read from the wire
 * is kept as unknown fields. Its adapter writes only those stored bytes and reports their length
 * as the size. An instance made with the no-argument constructor therefore encodes to zero bytes.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class CloseSessionResponse extends Message<CloseSessionResponse, CloseSessionResponse.Builder> {
  public static final ProtoAdapter<CloseSessionResponse> ADAPTER = new ProtoAdapter_CloseSessionResponse();

  private static final long serialVersionUID = 0L;

  public CloseSessionResponse() {
    this(ByteString.EMPTY);
  }

  public CloseSessionResponse(ByteString unknownFields) {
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
    // Any two instances are equal here, whatever their unknown fields.
    return other instanceof CloseSessionResponse;
  }

  @Override
  public int hashCode() {
    // Only the unknown fields feed the hash, which is cached with zero meaning not yet computed.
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
    // The builder is empty, so replace inserts the prefix at position 0 and the result is always
    // CloseSessionResponse{}.
    return builder.replace(0, 2, "CloseSessionResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_CloseSessionResponse extends ProtoAdapter<CloseSessionResponse> {
    ProtoAdapter_CloseSessionResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, CloseSessionResponse.class);
    }

    @Override
    public int encodedSize(CloseSessionResponse value) {
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CloseSessionResponse value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CloseSessionResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Every tag falls to the default branch and is stored as an unknown field until nextTag
      // returns -1.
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

    @Override
    public CloseSessionResponse redact(CloseSessionResponse value) {
      Builder builder = value.newBuilder();
      // Redaction drops every unknown field, leaving a message that encodes to zero bytes.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CloseSessionResponse, Builder> {
    public Builder() {
    }

    @Override
    public CloseSessionResponse build() {
      // Nothing is required, so build() only packages the collected unknown fields.
      return new CloseSessionResponse(super.buildUnknownFields());
    }
  }
}
