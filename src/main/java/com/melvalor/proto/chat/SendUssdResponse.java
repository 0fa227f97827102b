/*
 * Carries the outcome of a USSD request as a required status string and an optional response
 * string. Instances are immutable. newBuilder() copies both fields and the unknown fields into a
 * Builder, and build() throws when status is unset. The adapter writes tag 1, then tag 2 only when
 * response is non-null, then the retained unknown bytes. decode fills a Builder tag by tag before
 * calling the same build(), so input lacking tag 1 fails to decode.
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

public final class SendUssdResponse extends Message<SendUssdResponse, SendUssdResponse.Builder> {
  public static final ProtoAdapter<SendUssdResponse> ADAPTER = new ProtoAdapter_SendUssdResponse();

  /**
   * Schema defaults. The builder never applies them, so a missing status still fails build() and a
   * missing response stays null rather than "".
   */
  public static final String DEFAULT_STATUS = "";

  public static final String DEFAULT_RESPONSE = "";

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String status;

  /**
   * Optional. Null means absent, and every method below checks for it before use.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String response;

  public SendUssdResponse(String status, String response) {
    this(status, response, ByteString.EMPTY);
  }

  public SendUssdResponse(String status, String response, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.response = response;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.response = response;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendUssdResponse)) return false;
    SendUssdResponse o = (SendUssdResponse) other;
    // status is compared directly because build() guarantees it is set, and Internal.equals lets
    // two absent responses compare equal. Unknown fields also take part in the comparison.
    return unknownFields().equals(o.unknownFields())
        && status.equals(o.status)
        && Internal.equals(response, o.response);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the inherited field, with 0 meaning not computed. An absent response
    // contributes 0.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + status.hashCode();
      result = result * 37 + (response != null ? response.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", status=").append(status);
    if (response != null) builder.append(", response=").append(response);
    // The leading ", " of the first field is replaced by the opening. For example, the result is
    // SendUssdResponse{status=done} when response is absent.
    return builder.replace(0, 2, "SendUssdResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SendUssdResponse, Builder> {
    public String status;

    public String response;

    public Builder() {
    }

    public Builder status(String status) {
      this.status = status;
      return this;
    }

    public Builder response(String response) {
      this.response = response;
      return this;
    }

    @Override
    public SendUssdResponse build() {
      if (status == null) {
        throw Internal.missingRequiredFields(status, "status");
      }
      return new SendUssdResponse(status, response, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SendUssdResponse extends ProtoAdapter<SendUssdResponse> {
    ProtoAdapter_SendUssdResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SendUssdResponse.class);
    }

    @Override
    public int encodedSize(SendUssdResponse value) {
      // The result must match encode(): a null response adds no bytes, and unknown fields count at
      // their raw size.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
          + (value.response != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.response) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendUssdResponse value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status);
      if (value.response != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.response);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendUssdResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reading continues until nextTag() reports -1. A repeated tag overwrites the earlier
      // string, and unknown tags are kept raw for re-encoding.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.status(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.response(ProtoAdapter.STRING.decode(reader)); break;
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
    public SendUssdResponse redact(SendUssdResponse value) {
      // Only unknown fields are dropped. status and response are kept unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
