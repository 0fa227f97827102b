/*
 * Holds the reply to an SMS send: a required timestamp plus optional sent and delivery statuses,
 * each a nested type with its own adapter. newBuilder() copies an immutable instance into a
 * Builder, and build() rejects a missing timestamp while allowing either status to be null. The
 * adapter encodes the timestamp, then each status only when present, then the retained unknown
 * bytes. decode collects tags into a Builder and ends with build(), so input without tag 1 fails.
 * equals, hashCode, toString, encodedSize, encode and redact all check the statuses for null
 * before using them.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.core.DateTime;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class SendSmsResponse extends Message<SendSmsResponse, SendSmsResponse.Builder> {
  public static final ProtoAdapter<SendSmsResponse> ADAPTER = new ProtoAdapter_SendSmsResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Required, so every built instance has a non-null timestamp, and the methods below dereference
   * it without a null check.
   */
  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.core.DateTime#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final DateTime time_stamp;

  /**
   * Optional. Null means the status was absent on the wire, and it is then left out of the
   * encoding.
   */
  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.chat.SmsStatus#ADAPTER"
  )
  public final SmsStatus sent_status;

  @WireField(
      tag = 3,
      adapter = "com.melvalor.proto.chat.SmsStatus#ADAPTER"
  )
  public final SmsStatus delivery_status;

  public SendSmsResponse(DateTime time_stamp, SmsStatus sent_status, SmsStatus delivery_status) {
    this(time_stamp, sent_status, delivery_status, ByteString.EMPTY);
  }

  public SendSmsResponse(DateTime time_stamp, SmsStatus sent_status, SmsStatus delivery_status,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.time_stamp = time_stamp;
    this.sent_status = sent_status;
    this.delivery_status = delivery_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.time_stamp = time_stamp;
    builder.sent_status = sent_status;
    builder.delivery_status = delivery_status;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendSmsResponse)) return false;
    SendSmsResponse o = (SendSmsResponse) other;
    // Internal.equals treats two null statuses as equal. time_stamp can be compared directly
    // because build() guarantees it is set.
    return unknownFields().equals(o.unknownFields())
        && time_stamp.equals(o.time_stamp)
        && Internal.equals(sent_status, o.sent_status)
        && Internal.equals(delivery_status, o.delivery_status);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the inherited hashCode field, and null statuses contribute 0. With
    // both statuses absent, the result is (u*37 + t)*37*37, where u and t are the unknown-field
    // and timestamp hashes.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + time_stamp.hashCode();
      result = result * 37 + (sent_status != null ? sent_status.hashCode() : 0);
      result = result * 37 + (delivery_status != null ? delivery_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", time_stamp=").append(time_stamp);
    // Absent statuses are left out of the text rather than printed as null.
    if (sent_status != null) builder.append(", sent_status=").append(sent_status);
    if (delivery_status != null) builder.append(", delivery_status=").append(delivery_status);
    return builder.replace(0, 2, "SendSmsResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SendSmsResponse, Builder> {
    public DateTime time_stamp;

    public SmsStatus sent_status;

    public SmsStatus delivery_status;

    public Builder() {
    }

    public Builder time_stamp(DateTime time_stamp) {
      this.time_stamp = time_stamp;
      return this;
    }

    public Builder sent_status(SmsStatus sent_status) {
      this.sent_status = sent_status;
      return this;
    }

    public Builder delivery_status(SmsStatus delivery_status) {
      this.delivery_status = delivery_status;
      return this;
    }

    @Override
    public SendSmsResponse build() {
      // Only the timestamp is checked, so the statuses may stay null.
      if (time_stamp == null) {
        throw Internal.missingRequiredFields(time_stamp, "time_stamp");
      }
      return new SendSmsResponse(time_stamp, sent_status, delivery_status, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SendSmsResponse extends ProtoAdapter<SendSmsResponse> {
    ProtoAdapter_SendSmsResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SendSmsResponse.class);
    }

    @Override
    public int encodedSize(SendSmsResponse value) {
      // Absent statuses add no bytes, matching encode(), which skips them the same way.
      return DateTime.ADAPTER.encodedSizeWithTag(1, value.time_stamp)
          + (value.sent_status != null ? SmsStatus.ADAPTER.encodedSizeWithTag(2, value.sent_status) : 0)
          + (value.delivery_status != null ? SmsStatus.ADAPTER.encodedSizeWithTag(3, value.delivery_status) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendSmsResponse value) throws IOException {
      DateTime.ADAPTER.encodeWithTag(writer, 1, value.time_stamp);
      if (value.sent_status != null) SmsStatus.ADAPTER.encodeWithTag(writer, 2, value.sent_status);
      if (value.delivery_status != null) SmsStatus.ADAPTER.encodeWithTag(writer, 3, value.delivery_status);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendSmsResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Nested values are decoded by their own adapters. A repeated tag replaces the earlier
          // value rather than merging with it.
          case 1: builder.time_stamp(DateTime.ADAPTER.decode(reader)); break;
          case 2: builder.sent_status(SmsStatus.ADAPTER.decode(reader)); break;
          case 3: builder.delivery_status(SmsStatus.ADAPTER.decode(reader)); break;
          // Unknown tags are read raw by wire type and retained for re-encoding.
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
    public SendSmsResponse redact(SendSmsResponse value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the timestamp and each present status, then drops unknown fields.
      // The null checks keep absent statuses absent.
      builder.time_stamp = DateTime.ADAPTER.redact(builder.time_stamp);
      if (builder.sent_status != null) builder.sent_status = SmsStatus.ADAPTER.redact(builder.sent_status);
      if (builder.delivery_status != null) builder.delivery_status = SmsStatus.ADAPTER.redact(builder.delivery_status);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
