/*
 * Represents a required text label followed by an ordered list of Option messages, as an immutable
 * Wire protobuf message. The list is copied into an unmodifiable form at construction and into a
 * mutable copy for newBuilder, so a message and its builders do not share a list. ADAPTER writes
 * the label and then one tag-2 entry per option. Decoding appends the options in wire order before
 * build() checks the label.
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

public final class Question extends Message<Question, Question.Builder> {
  public static final ProtoAdapter<Question> ADAPTER = new ProtoAdapter_Question();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LABEL = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String label;

  /**
   * Never null in a built message; if the field is absent, the list is empty.
   */
  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.chat.Option#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Option> option;

  public Question(String label, List<Option> option) {
    this(label, option, ByteString.EMPTY);
  }

  public Question(String label, List<Option> option, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.label = label;
    // Copied so that later changes to the caller's list cannot alter this message.
    this.option = Internal.immutableCopyOf("option", option);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.label = label;
    // A mutable copy, so the builder can add or remove options without touching this message's
    // list.
    builder.option = Internal.copyOf("option", option);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Question)) return false;
    Question o = (Question) other;
    // Lists compare element by element in order, so the same options in a different order make the
    // messages unequal.
    return unknownFields().equals(o.unknownFields())
        && label.equals(o.label)
        && option.equals(o.option);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + label.hashCode();
      result = result * 37 + option.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", label=").append(label);
    // An empty option list is left out of the text, unlike the label, which is always printed.
    if (!option.isEmpty()) builder.append(", option=").append(option);
    return builder.replace(0, 2, "Question{").append('}').toString();
  }

  private static final class ProtoAdapter_Question extends ProtoAdapter<Question> {
    ProtoAdapter_Question() {
      super(FieldEncoding.LENGTH_DELIMITED, Question.class);
    }

    @Override
    public int encodedSize(Question value) {
      // asRepeated adds one length-prefixed tag-2 entry per option; an empty list adds 0 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
          + Option.ADAPTER.asRepeated().encodedSizeWithTag(2, value.option)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Question value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label);
      Option.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.option);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Question decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 occurrence appends one Option in wire order. This relies on the Builder
          // constructor having created the list.
          case 2: builder.option.add(Option.ADAPTER.decode(reader)); break;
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
    public Question redact(Question value) {
      Builder builder = value.newBuilder();
      // Each option is redacted by Option's adapter; the label is kept.
      Internal.redactElements(builder.option, Option.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Question, Builder> {
    public String label;

    public List<Option> option;

    public Builder() {
      // Starts with an empty mutable list so decode can append without a null check.
      option = Internal.newMutableList();
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder option(List<Option> option) {
      // Rejects null elements, then keeps the caller's list itself rather than a copy until
      // build() copies it, so changes the caller makes before build() show up.
      Internal.checkElementsNotNull(option);
      this.option = option;
      return this;
    }

    @Override
    public Question build() {
      // Only label is required; an empty option list is accepted.
      if (label == null) {
        throw Internal.missingRequiredFields(label, "label");
      }
      return new Question(label, option, super.buildUnknownFields());
    }
  }
}
