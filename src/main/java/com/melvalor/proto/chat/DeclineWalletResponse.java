/*
 * A protobuf message with no declared fields, built on the Wire runtime. It carries only the
 * unknown fields it was decoded with, so bytes from a wider schema survive a decode and re-encode.
 * The builder, newBuilder and the adapter's decode all pass those bytes through unchanged, and
 * redact drops them.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class DeclineWalletResponse extends Message<DeclineWalletResponse, DeclineWalletResponse.Builder> {
  /**
   * Every instance is bound to this adapter through the super constructor, and callers encode or
   * decode instances through it.
   */
  public static final ProtoAdapter<DeclineWalletResponse> ADAPTER = new ProtoAdapter_DeclineWalletResponse();

  private static final long serialVersionUID = 0L;

  public DeclineWalletResponse() {
    this(ByteString.EMPTY);
  }

  public DeclineWalletResponse(ByteString unknownFields) {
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
    return other instanceof DeclineWalletResponse;
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is empty, so replace clamps its end index to 0 and only inserts the prefix,
    // giving "DeclineWalletResponse{}".
    return builder.replace(0, 2, "DeclineWalletResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DeclineWalletResponse, Builder> {
    @Override
    public DeclineWalletResponse build() {
      return new DeclineWalletResponse(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DeclineWalletResponse extends ProtoAdapter<DeclineWalletResponse> {
    ProtoAdapter_DeclineWalletResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, DeclineWalletResponse.class);
    }

    @Override
    public int encodedSize(DeclineWalletResponse value) {
      // The body is exactly the preserved unknown bytes. Any key and length prefix for embedding
      // is added by encodedSizeWithTag, not counted here.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DeclineWalletResponse value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DeclineWalletResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // No tag is known to this schema, so each field is read with the raw adapter for its wire
      // type and kept as it is. nextTag returns -1 once this message's bytes are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DeclineWalletResponse redact(DeclineWalletResponse value) {
      Builder builder = value.newBuilder();
      // With no declared fields, redaction always leaves an empty message.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
