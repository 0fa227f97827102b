/*
 * Carries one optional reason string under tag 1 as an immutable Wire protocol buffer message,
 * together with any fields of unknown tags read from the wire. A Builder collects the value, and
 * the nested adapter reads and writes it. Both encode and encodedSize skip the reason when it is
 * null, so the two stay in step.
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

public final class CloseSessionRequest extends Message<CloseSessionRequest, CloseSessionRequest.Builder> {
  public static final ProtoAdapter<CloseSessionRequest> ADAPTER = new ProtoAdapter_CloseSessionRequest();

  private static final long serialVersionUID = 0L;

  /**
   * The builder does not use this value; an unset reason stays null.
   */
  public static final String DEFAULT_REASON = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reason;

  public CloseSessionRequest(String reason) {
    // Convenience form with no unknown fields.
    this(reason, ByteString.EMPTY);
  }

  public CloseSessionRequest(String reason, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.reason = reason;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.reason = reason;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CloseSessionRequest)) return false;
    CloseSessionRequest o = (CloseSessionRequest) other;
    // The reason, compared null-safely, and the unknown-field bytes must both match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(reason, o.reason);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with zero meaning not yet computed. The value is
    // unknownHash * 37 + reasonHash, where a null reason adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (reason != null) builder.append(", reason=").append(reason);
    // With a null reason the builder is empty, and replace still inserts the prefix at position 0,
    // giving CloseSessionRequest{}. A reason of done gives CloseSessionRequest{reason=done}.
    return builder.replace(0, 2, "CloseSessionRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_CloseSessionRequest extends ProtoAdapter<CloseSessionRequest> {
    ProtoAdapter_CloseSessionRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, CloseSessionRequest.class);
    }

    @Override
    public int encodedSize(CloseSessionRequest value) {
      return (value.reason != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CloseSessionRequest value) throws IOException {
      if (value.reason != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CloseSessionRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A second tag 1 replaces the first value.
          case 1: builder.reason(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unrecognised tags are kept so encode writes them back after the reason.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CloseSessionRequest redact(CloseSessionRequest value) {
      Builder builder = value.newBuilder();
      // The reason is kept as it is; only the unknown fields are dropped.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CloseSessionRequest, Builder> {
    public String reason;

    public Builder() {
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    @Override
    public CloseSessionRequest build() {
      // There are no required fields, so build() never fails on missing values.
      return new CloseSessionRequest(reason, super.buildUnknownFields());
    }
  }
}
