/*
 * A Wire protobuf message grouping an ordered list of DialogElement entries with an optional id,
 * label, style and Any handler. Every field is optional, so build performs no presence check, and
 * each null field is left out of size, encoding, equality and toString. The element list is held
 * as an immutable copy on the message and as a mutable list on the Builder. The adapter's decode
 * appends each tag 4 occurrence to that builder list in stream order.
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

public final class DialogScenario extends Message<DialogScenario, DialogScenario.Builder> {
  public static final ProtoAdapter<DialogScenario> ADAPTER = new ProtoAdapter_DialogScenario();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_LABEL = "";

  public static final String DEFAULT_STYLE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String label;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String style;

  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.chat.DialogElement#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<DialogElement> element;

  @WireField(
      tag = 5,
      adapter = "com.melvalor.proto.core.Any#ADAPTER"
  )
  public final Any handler;

  public DialogScenario(String id, String label, String style, List<DialogElement> element, Any handler) {
    this(id, label, style, element, handler, ByteString.EMPTY);
  }

  public DialogScenario(String id, String label, String style, List<DialogElement> element, Any handler,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.label = label;
    this.style = style;
    // The message stores an immutable copy, so later changes to the caller's list, including a
    // Builder's list, cannot alter it.
    this.element = Internal.immutableCopyOf("element", element);
    this.handler = handler;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.label = label;
    builder.style = style;
    // The Builder gets a fresh mutable copy, so edits made through it leave this message's list
    // untouched.
    builder.element = Internal.copyOf("element", element);
    builder.handler = handler;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DialogScenario)) return false;
    DialogScenario o = (DialogScenario) other;
    // Optional strings and handler use the null-tolerant Internal.equals. element is compared
    // directly, since the constructor always stores a list.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(label, o.label)
        && Internal.equals(style, o.style)
        && element.equals(o.element)
        && Internal.equals(handler, o.handler);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (label != null ? label.hashCode() : 0);
      result = result * 37 + (style != null ? style.hashCode() : 0);
      result = result * 37 + element.hashCode();
      result = result * 37 + (handler != null ? handler.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (label != null) builder.append(", label=").append(label);
    if (style != null) builder.append(", style=").append(style);
    // An empty list is left out, as are null fields, so a scenario with nothing set prints as
    // "DialogScenario{}".
    if (!element.isEmpty()) builder.append(", element=").append(element);
    if (handler != null) builder.append(", handler=").append(handler);
    return builder.replace(0, 2, "DialogScenario{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DialogScenario, Builder> {
    public String id;

    public String label;

    public String style;

    public List<DialogElement> element;

    public Any handler;

    public Builder() {
      // Starts with an empty mutable list so decode can append to it directly without calling a
      // setter.
      element = Internal.newMutableList();
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder style(String style) {
      this.style = style;
      return this;
    }

    public Builder element(List<DialogElement> element) {
      // Rejects a list containing null entries. The list itself is stored by reference, so changes
      // the caller makes before build still show up, because build is where the copy happens.
      Internal.checkElementsNotNull(element);
      this.element = element;
      return this;
    }

    public Builder handler(Any handler) {
      this.handler = handler;
      return this;
    }

    @Override
    public DialogScenario build() {
      // Nothing here is required, so build performs no presence check before constructing.
      return new DialogScenario(id, label, style, element, handler, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DialogScenario extends ProtoAdapter<DialogScenario> {
    ProtoAdapter_DialogScenario() {
      super(FieldEncoding.LENGTH_DELIMITED, DialogScenario.class);
    }

    @Override
    public int encodedSize(DialogScenario value) {
      int size = 0;
      size += value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0;
      size += value.label != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.label) : 0;
      size += value.style != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.style) : 0;
      // The repeated adapter sums one key-and-length-prefixed entry per element. For example, two
      // elements with 10 and 20 body bytes under tag 4 cost (1+1+10) + (1+1+20) = 34, and an empty
      // list adds 0.
      size += DialogElement.ADAPTER.asRepeated().encodedSizeWithTag(4, value.element);
      size += value.handler != null ? Any.ADAPTER.encodedSizeWithTag(5, value.handler) : 0;
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, DialogScenario value) throws IOException {
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      if (value.label != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.label);
      if (value.style != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.style);
      // Elements are written in list order, each as its own tag 4 field, which is the order decode
      // restores.
      DialogElement.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.element);
      if (value.handler != null) Any.ADAPTER.encodeWithTag(writer, 5, value.handler);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DialogScenario decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.style(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag 4 occurrence appends one element, so repeated entries accumulate in stream
          // order instead of replacing one another.
          case 4: builder.element.add(DialogElement.ADAPTER.decode(reader)); break;
          case 5: builder.handler(Any.ADAPTER.decode(reader)); break;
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
    public DialogScenario redact(DialogScenario value) {
      Builder builder = value.newBuilder();
      // Each element is redacted in place within the builder's own copy of the list, so the
      // original message's list is unchanged.
      Internal.redactElements(builder.element, DialogElement.ADAPTER);
      // handler is optional, so its redaction is skipped when it is absent.
      if (builder.handler != null) builder.handler = Any.ADAPTER.redact(builder.handler);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
