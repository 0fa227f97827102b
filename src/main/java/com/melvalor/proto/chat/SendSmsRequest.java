/*
 * Carries a request to send a text message, made of a SIM id, a destination string and a message
 * body, and all three are required. Instances are immutable. To change one, newBuilder() copies
 * the fields and any unknown fields into a Builder, whose build() rejects a missing field. The
 * nested adapter converts between instances and protobuf bytes. encode writes tags 1–3 in order,
 * followed by the retained unknown bytes. decode fills a Builder tag by tag and finishes with the
 * same build() check, so input lacking any of the three fields fails to decode.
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

public final class SendSmsRequest extends Message<SendSmsRequest, SendSmsRequest.Builder> {
  public static final ProtoAdapter<SendSmsRequest> ADAPTER = new ProtoAdapter_SendSmsRequest();

  /**
   * Schema default values. The builder does not fall back to them, so an unset field still makes
   * build() throw rather than yielding 0 or "".
   */
  public static final Integer DEFAULT_SIM_CARD_ID = 0;

  public static final String DEFAULT_DESTINATION = "";

  public static final String DEFAULT_MESSAGE = "";

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 uses SINT32 zigzag encoding, so small negative ids stay short on the wire: -1 encodes as
   * the single byte 1, not a ten-byte varint.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#SINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer sim_card_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String destination;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String message;

  public SendSmsRequest(Integer sim_card_id, String destination, String message) {
    this(sim_card_id, destination, message, ByteString.EMPTY);
  }

  public SendSmsRequest(Integer sim_card_id, String destination, String message,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sim_card_id = sim_card_id;
    this.destination = destination;
    this.message = message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sim_card_id = sim_card_id;
    builder.destination = destination;
    builder.message = message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Unknown fields are compared too, so two requests with the same known fields but different
    // extra wire data are unequal. The field equals calls assume non-null values, which build()
    // guarantees.
    if (other == this) return true;
    if (!(other instanceof SendSmsRequest)) return false;
    SendSmsRequest o = (SendSmsRequest) other;
    return unknownFields().equals(o.unknownFields())
        && sim_card_id.equals(o.sim_card_id)
        && destination.equals(o.destination)
        && message.equals(o.message);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // result that happens to equal 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + sim_card_id.hashCode();
      result = result * 37 + destination.hashCode();
      result = result * 37 + message.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", sim_card_id=").append(sim_card_id);
    builder.append(", destination=").append(destination);
    builder.append(", message=").append(message);
    // Each field is appended with a leading ", ", then the first two characters are replaced by
    // the opening. This gives e.g. SendSmsRequest{sim_card_id=0, destination=..., message=...}.
    return builder.replace(0, 2, "SendSmsRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SendSmsRequest, Builder> {
    public Integer sim_card_id;

    public String destination;

    public String message;

    public Builder() {
    }

    public Builder sim_card_id(Integer sim_card_id) {
      this.sim_card_id = sim_card_id;
      return this;
    }

    public Builder destination(String destination) {
      this.destination = destination;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    @Override
    public SendSmsRequest build() {
      // All three fields must be set. The thrown exception names all the missing ones together.
      if (sim_card_id == null
          || destination == null
          || message == null) {
        throw Internal.missingRequiredFields(sim_card_id, "sim_card_id", destination, "destination", message, "message");
      }
      return new SendSmsRequest(sim_card_id, destination, message, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SendSmsRequest extends ProtoAdapter<SendSmsRequest> {
    ProtoAdapter_SendSmsRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SendSmsRequest.class);
    }

    @Override
    public int encodedSize(SendSmsRequest value) {
      // The result must agree byte for byte with encode(), because the framework uses it to size
      // length-delimited output. Unknown fields count at their raw length.
      return ProtoAdapter.SINT32.encodedSizeWithTag(1, value.sim_card_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.destination)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.message)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendSmsRequest value) throws IOException {
      ProtoAdapter.SINT32.encodeWithTag(writer, 1, value.sim_card_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.destination);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.message);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendSmsRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message's bytes. A repeated tag overwrites the
      // earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sim_card_id(ProtoAdapter.SINT32.decode(reader)); break;
          case 2: builder.destination(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.message(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire type and kept, so
          // re-encoding preserves them.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // This throws when the input lacked any required tag.
      return builder.build();
    }

    @Override
    public SendSmsRequest redact(SendSmsRequest value) {
      // Redaction here only drops unknown fields. The three known fields are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
