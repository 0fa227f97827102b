/*
 * Pairs a required Options block (tag 1) with a repeated list of Any handler messages (tag 2) as
 * an immutable protobuf message. Decoding fills a Builder, appending one handler per tag 2 and
 * keeping unknown tags. build() only requires options to be set, so an empty handler list is
 * valid. Encoding writes options, then every handler, then the retained unknown bytes. Redact
 * recurses into the nested Options and each handler before dropping unknown fields.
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

/**
 * Message that contains information about available choices and a list of handlers
 */
public final class OptionSelector extends Message<OptionSelector, OptionSelector.Builder> {
  /**
   * Shared codec passed to the Message base by the constructors.
   */
  public static final ProtoAdapter<OptionSelector> ADAPTER = new ProtoAdapter_OptionSelector();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.chat.Options#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Options options;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.core.Any#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Any> handlers;

  public OptionSelector(Options options, List<Any> handlers) {
    // Starts with no unknown fields, so only tags 1 and 2 are encoded.
    this(options, handlers, ByteString.EMPTY);
  }

  public OptionSelector(Options options, List<Any> handlers, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.options = options;
    // Stores an unmodifiable copy, so later changes to the caller's list or a Builder's list do
    // not show here.
    this.handlers = Internal.immutableCopyOf("handlers", handlers);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.options = options;
    // Mutable copy, so a builder, including the one redact uses, can change handlers without
    // touching this instance.
    builder.handlers = Internal.copyOf("handlers", handlers);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OptionSelector)) return false;
    OptionSelector o = (OptionSelector) other;
    return unknownFields().equals(o.unknownFields())
        && options.equals(o.options)
        && handlers.equals(o.handlers);
  }

  @Override
  public int hashCode() {
    // Cached in the base-class field with 0 meaning unset, so a real hash of 0 is recomputed each
    // time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + options.hashCode();
      result = result * 37 + handlers.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", options=").append(options);
    // An empty handler list is left out of the text, e.g. OptionSelector{options=Options{id=x}}.
    if (!handlers.isEmpty()) builder.append(", handlers=").append(handlers);
    return builder.replace(0, 2, "OptionSelector{").append('}').toString();
  }

  private static final class ProtoAdapter_OptionSelector extends ProtoAdapter<OptionSelector> {
    ProtoAdapter_OptionSelector() {
      super(FieldEncoding.LENGTH_DELIMITED, OptionSelector.class);
    }

    @Override
    public int encodedSize(OptionSelector value) {
      // Options is sized as one tagged, length-delimited field, and each handler adds its own
      // tagged entry.
      return Options.ADAPTER.encodedSizeWithTag(1, value.options)
          + Any.ADAPTER.asRepeated().encodedSizeWithTag(2, value.handlers)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, OptionSelector value) throws IOException {
      Options.ADAPTER.encodeWithTag(writer, 1, value.options);
      Any.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.handlers);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public OptionSelector decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, the last Options read replaces the earlier one rather
          // than being merged with it.
          case 1: builder.options(Options.ADAPTER.decode(reader)); break;
          case 2: builder.handlers.add(Any.ADAPTER.decode(reader)); break;
          default: {
            // Unknown tags are read raw by their wire encoding and kept, so they survive
            // re-encoding.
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
    public OptionSelector redact(OptionSelector value) {
      Builder builder = value.newBuilder();
      // Redacts the nested Options too, which also clears that message's own unknown fields and
      // redacts its entries.
      builder.options = Options.ADAPTER.redact(builder.options);
      Internal.redactElements(builder.handlers, Any.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<OptionSelector, Builder> {
    public Options options;

    public List<Any> handlers;

    public Builder() {
      handlers = Internal.newMutableList();
    }

    public Builder options(Options options) {
      this.options = options;
      return this;
    }

    public Builder handlers(List<Any> handlers) {
      // Throws on a null element; the list is stored by reference until build() copies it.
      Internal.checkElementsNotNull(handlers);
      this.handlers = handlers;
      return this;
    }

    @Override
    public OptionSelector build() {
      // Only options is required; handlers may be empty.
      if (options == null) {
        throw Internal.missingRequiredFields(options, "options");
      }
      return new OptionSelector(options, handlers, super.buildUnknownFields());
    }
  }
}
