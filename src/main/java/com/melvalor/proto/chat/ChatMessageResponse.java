/*
 * Holds a chat reply made of an optional text message and a repeated list of Any extension values,
 * as an immutable Wire protobuf message. The nested Builder collects field values and build()
 * turns them into a message, while the private adapter encodes, sizes, decodes and redacts it.
 * Decoding reads tags into a fresh Builder and then calls build(). Encoding writes field 1, then
 * field 4, then any unknown fields kept from an earlier decode, so those fields survive a decode
 * and re-encode.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.core.Any;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class ChatMessageResponse extends Message<ChatMessageResponse, ChatMessageResponse.Builder> {
  /**
   * The single codec for this type; passing it to super lets the inherited Message methods
   * serialize through it.
   */
  public static final ProtoAdapter<ChatMessageResponse> ADAPTER = new ProtoAdapter_ChatMessageResponse();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MESSAGE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String message;

  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.core.Any#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Any> extension;

  /**
   * Starts with no unknown fields, which suits messages built directly rather than decoded.
   */
  public ChatMessageResponse(String message, List<Any> extension) {
    this(message, extension, ByteString.EMPTY);
  }

  public ChatMessageResponse(String message, List<Any> extension, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.message = message;
    // The stored list is the immutable result of Internal.immutableCopyOf, so the message's list
    // cannot be changed through this field.
    this.extension = Internal.immutableCopyOf("extension", extension);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.message = message;
    // The builder gets its own mutable list, so edits made through it do not reach this instance.
    builder.extension = Internal.copyOf("extension", extension);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ChatMessageResponse)) return false;
    ChatMessageResponse o = (ChatMessageResponse) other;
    // Unknown fields count toward equality, so two messages with the same message and extension
    // but different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(message, o.message)
        && extension.equals(o.extension);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means not yet computed; a result
    // that happens to be 0 is just recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + extension.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (message != null) builder.append(", message=").append(message);
    if (!extension.isEmpty()) builder.append(", extension=").append(extension);
    // Each part starts with ", ", and the first two characters are replaced by the type name. With
    // message "hi" this gives "ChatMessageResponse{message=hi}". With nothing set the buffer is
    // empty, replace(0, 2) clamps to length 0, and the result is "ChatMessageResponse{}".
    return builder.replace(0, 2, "ChatMessageResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ChatMessageResponse, Builder> {

    public String message;

    public List<Any> extension;

    public Builder() {
      // Starts with a mutable list because decode appends to it directly.
      extension = Internal.newMutableList();
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder extension(List<Any> extension) {
      // Null elements are rejected here, but the list is stored by reference until build() makes
      // its own copy.
      Internal.checkElementsNotNull(extension);
      this.extension = extension;
      return this;
    }

    @Override
    public ChatMessageResponse build() {
      return new ChatMessageResponse(message, extension, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ChatMessageResponse extends ProtoAdapter<ChatMessageResponse> {
    ProtoAdapter_ChatMessageResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, ChatMessageResponse.class);
    }

    @Override
    public int encodedSize(ChatMessageResponse value) {
      // Must add up the same bytes that encode writes, or length-delimited framing around this
      // message will be wrong.
      return (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.message) : 0)
          + Any.ADAPTER.asRepeated().encodedSizeWithTag(4, value.extension)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ChatMessageResponse value) throws IOException {
      if (value.message != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message);
      // Each element is written as its own tag-4 record, and an empty list writes nothing.
      Any.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.extension);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ChatMessageResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, the last value read wins.
          case 1: builder.message(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-4 record appends one element, so the original order is kept.
          case 4: builder.extension.add(Any.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognized tags are decoded by their wire type and kept as unknown fields rather
            // than dropped.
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
    public ChatMessageResponse redact(ChatMessageResponse value) {
      Builder builder = value.newBuilder();
      // The message text is kept, each extension element is redacted by its own adapter, and
      // unknown fields are cleared.
      Internal.redactElements(builder.extension, Any.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
