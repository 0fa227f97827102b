/*
 * Describes a set of choices as an immutable protobuf message: four optional strings id, style,
 * label and default_ (tags 1 to 4) and a repeated list of Option entries (tag 5). Any string may
 * be null, and null means the tag is absent: encodedSize and encode skip it, equals and hashCode
 * handle it, and toString omits it. Decoding fills a Builder tag by tag, and build() has no
 * required fields to check. Even an empty message therefore yields an instance with no strings and
 * an empty option list.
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
import java.util.List;

import okio.ByteString;

public final class Options extends Message<Options, Options.Builder> {
  /**
   * Shared codec handed to the Message base by the constructors and used by OptionSelector for its
   * tag 1 field.
   */
  public static final ProtoAdapter<Options> ADAPTER = new ProtoAdapter_Options();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_STYLE = "";

  public static final String DEFAULT_LABEL = "";

  /**
   * Not applied by the constructors or build(); an absent default_ stays null rather than taking
   * this value.
   */
  public static final String DEFAULT_DEFAULT_ = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String style;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String label;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String default_;

  @WireField(
      tag = 5,
      adapter = "com.melvalor.proto.chat.Option#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Option> option;

  /**
   * No unknown fields are attached, so only the strings that are set and the option entries are
   * encoded.
   */
  public Options(String id, String style, String label, String default_, List<Option> option) {
    this(id, style, label, default_, option, ByteString.EMPTY);
  }

  public Options(String id, String style, String label, String default_, List<Option> option,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.style = style;
    this.label = label;
    this.default_ = default_;
    // Stores an unmodifiable copy, so later edits to the caller's list or a Builder's list do not
    // change this message.
    this.option = Internal.immutableCopyOf("option", option);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.style = style;
    builder.label = label;
    builder.default_ = default_;
    // Mutable copy, so the builder, including the one redact works on, can edit entries without
    // affecting this instance.
    builder.option = Internal.copyOf("option", option);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Options)) return false;
    Options o = (Options) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(style, o.style)
        && Internal.equals(label, o.label)
        && Internal.equals(default_, o.default_)
        && option.equals(o.option);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Null strings count as 0; the hash is cached in the base field with 0 meaning unset, so a
      // real 0 is recomputed on each call.
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (style != null ? style.hashCode() : 0);
      result = result * 37 + (label != null ? label.hashCode() : 0);
      result = result * 37 + (default_ != null ? default_.hashCode() : 0);
      result = result * 37 + option.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Null fields are skipped, so an instance with nothing set leaves the builder empty; replace
    // then clamps its end to the length of 0 and the result is Options{}.
    if (id != null) builder.append(", id=").append(id);
    if (style != null) builder.append(", style=").append(style);
    if (label != null) builder.append(", label=").append(label);
    // Printed as default, without the trailing underscore of the field name.
    if (default_ != null) builder.append(", default=").append(default_);
    if (!option.isEmpty()) builder.append(", option=").append(option);
    return builder.replace(0, 2, "Options{").append('}').toString();
  }

  private static final class ProtoAdapter_Options extends ProtoAdapter<Options> {
    ProtoAdapter_Options() {
      super(FieldEncoding.LENGTH_DELIMITED, Options.class);
    }

    @Override
    public int encodedSize(Options value) {
      // Each null string adds 0 bytes, matching encode, which writes nothing for it; e.g. with
      // only label "Pick" set and no options, the result is 1 tag byte, 1 length byte and 4 bytes
      // of text, 6 in all.
      return (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0)
          + (value.style != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.style) : 0)
          + (value.label != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.label) : 0)
          + (value.default_ != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.default_) : 0)
          + Option.ADAPTER.asRepeated().encodedSizeWithTag(5, value.option)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Options value) throws IOException {
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      if (value.style != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.style);
      if (value.label != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.label);
      if (value.default_ != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.default_);
      // Each entry is written as its own tag 5 field, in list order; an empty list writes nothing.
      Option.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.option);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Options decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.style(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          // String tags overwrite on repeat, so the last value read wins; option entries
          // accumulate instead.
          case 4: builder.default_(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.option.add(Option.ADAPTER.decode(reader)); break;
          // Unknown tags are decoded raw by their wire encoding and kept for re-encoding.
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
    public Options redact(Options value) {
      Builder builder = value.newBuilder();
      // Each Option is replaced by its redacted copy, which drops its unknown fields; the four
      // strings are kept.
      Internal.redactElements(builder.option, Option.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Options, Builder> {
    public String id;

    public String style;

    public String label;

    public String default_;

    public List<Option> option;

    public Builder() {
      // Starts empty so decode can append entries without a null check.
      option = Internal.newMutableList();
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder style(String style) {
      this.style = style;
      return this;
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder default_(String default_) {
      this.default_ = default_;
      return this;
    }

    public Builder option(List<Option> option) {
      // Throws on a null element; the list is kept by reference until build() copies it.
      Internal.checkElementsNotNull(option);
      this.option = option;
      return this;
    }

    @Override
    public Options build() {
      // There are no required fields to check here; null strings pass through and mean the tag is
      // absent.
      return new Options(id, style, label, default_, option, super.buildUnknownFields());
    }
  }
}
