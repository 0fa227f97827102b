/*
 * Represents a protobuf message with no declared fields: every tag read during decode is stored as
 * an unknown field and written back unchanged on encode. Equality, hashing, size and redaction all
 * depend only on those unknown bytes.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class Waiting extends Message<Waiting, Waiting.Builder> {
  public static final ProtoAdapter<Waiting> ADAPTER = new ProtoAdapter_Waiting();

  private static final long serialVersionUID = 0L;

  public Waiting() {
    this(ByteString.EMPTY);
  }

  public Waiting(ByteString unknownFields) {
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
    // Two Waiting instances compare equal when their unknown fields are equal.
    return other instanceof Waiting && unknownFields().equals(((Waiting) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // Cached in the Message base, where 0 means not yet computed, so a hash of 0 is recomputed on
    // every call.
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
    // The builder is empty, and replace clamps its end index to the length, so the result is
    // "Waiting{}" with nothing between the braces.
    return builder.replace(0, 2, "Waiting{").append('}').toString();
  }

  private static final class ProtoAdapter_Waiting extends ProtoAdapter<Waiting> {
    ProtoAdapter_Waiting() {
      super(FieldEncoding.LENGTH_DELIMITED, Waiting.class);
    }

    @Override
    public int encodedSize(Waiting value) {
      // With no known fields, the size is just the preserved unknown bytes, which is 0 for an
      // instance from the no-argument constructor.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Waiting value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Waiting decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // There is only a default branch: each tag, whatever its number, is read by the raw
          // adapter for its wire encoding and kept as an unknown field.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Never throws for missing fields, because build() checks nothing.
      return builder.build();
    }

    @Override
    public Waiting redact(Waiting value) {
      Builder builder = value.newBuilder();
      // Dropping the unknown fields leaves an empty Waiting, equal to one made with the
      // no-argument constructor.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Waiting, Builder> {
    public Builder() {
    }

    @Override
    public Waiting build() {
      return new Waiting(super.buildUnknownFields());
    }
  }
}
