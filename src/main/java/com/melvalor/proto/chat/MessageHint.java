/*
 * Wraps a single required hint level from MessageHintType as a Wire protobuf message. The Builder
 * refuses to build without a level, and the nested adapter writes it under tag 1 and reads it
 * back. Unfamiliar tags and unmapped level numbers are both kept as unknown fields so they are
 * written out again unchanged. newBuilder copies an instance into a Builder for edits.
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

public final class MessageHint extends Message<MessageHint, MessageHint.Builder> {
  public static final ProtoAdapter<MessageHint> ADAPTER = new ProtoAdapter_MessageHint();

  private static final long serialVersionUID = 0L;

  /**
   * Not applied by build or decode: a missing type makes build throw rather than fall back to
   * INFO.
   */
  public static final MessageHintType DEFAULT_TYPE = MessageHintType.INFO;

  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.chat.MessageHintType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MessageHintType type;

  public MessageHint(MessageHintType type) {
    this(type, ByteString.EMPTY);
  }

  public MessageHint(MessageHintType type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.type = type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MessageHint)) return false;
    MessageHint o = (MessageHint) other;
    // type is compared with equals directly, relying on build having rejected null; for an enum
    // this amounts to identity.
    return unknownFields().equals(o.unknownFields())
        && type.equals(o.type);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field, with 0 meaning not yet computed, so a hash of exactly 0 is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + type.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", type=").append(type);
    return builder.replace(0, 2, "MessageHint{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MessageHint, Builder> {
    public MessageHintType type;

    public Builder() {
    }

    public Builder type(MessageHintType type) {
      this.type = type;
      return this;
    }

    @Override
    public MessageHint build() {
      if (type == null) {
        throw Internal.missingRequiredFields(type, "type");
      }
      return new MessageHint(type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MessageHint extends ProtoAdapter<MessageHint> {
    ProtoAdapter_MessageHint() {
      super(FieldEncoding.LENGTH_DELIMITED, MessageHint.class);
    }

    @Override
    public int encodedSize(MessageHint value) {
      // Tag 1 as a varint takes one key byte and one value byte for numbers 1 to 3, so a hint
      // without unknown fields sizes to 2 bytes.
      return MessageHintType.ADAPTER.encodedSizeWithTag(1, value.type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MessageHint value) throws IOException {
      MessageHintType.ADAPTER.encodeWithTag(writer, 1, value.type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MessageHint decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // A level number outside 1 to 3 is kept as an unknown varint under tag 1; type then
            // stays null unless another tag 1 sets it, and build below throws.
            try {
              builder.type(MessageHintType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            // Unrecognized tags are read according to their wire type and stored, so encode writes
            // them back out.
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
    public MessageHint redact(MessageHint value) {
      // Only unknown fields are dropped, including an unmapped level number held there; the type
      // is kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
