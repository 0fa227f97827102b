/*
 * Protobuf message with no declared fields, so everything it holds is unknown tagged data from the
 * input, kept as raw bytes. Its adapter stores each decoded tag on a Builder as an unknown field,
 * writes the same bytes back on encode, and drops them on redact.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class ResumeSessionResponse extends Message<ResumeSessionResponse, ResumeSessionResponse.Builder> {
  public static final ProtoAdapter<ResumeSessionResponse> ADAPTER = new ProtoAdapter_ResumeSessionResponse();

  private static final long serialVersionUID = 0L;

  public ResumeSessionResponse() {
    // The no-argument form starts with empty unknown bytes, so its encoded size is 0.
    this(ByteString.EMPTY);
  }

  public ResumeSessionResponse(ByteString unknownFields) {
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
    return other instanceof ResumeSessionResponse;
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
    // An empty builder makes replace clamp its end to 0 and insert the prefix, so the result is
    // ResumeSessionResponse{}.
    return builder.replace(0, 2, "ResumeSessionResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ResumeSessionResponse, Builder> {
    @Override
    public ResumeSessionResponse build() {
      return new ResumeSessionResponse(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ResumeSessionResponse extends ProtoAdapter<ResumeSessionResponse> {
    ProtoAdapter_ResumeSessionResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, ResumeSessionResponse.class);
    }

    @Override
    public int encodedSize(ResumeSessionResponse value) {
      // Nothing else is written, so the size equals the preserved byte count.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ResumeSessionResponse value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResumeSessionResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Every tag here is unknown to this type; it is decoded with the raw adapter for its wire
      // encoding and kept for re-encoding.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ResumeSessionResponse redact(ResumeSessionResponse value) {
      Builder builder = value.newBuilder();
      // The redacted copy keeps no unknown fields and therefore holds no data at all.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
