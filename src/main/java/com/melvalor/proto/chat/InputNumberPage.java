/*
 * Immutable protobuf message with three required fields (label, pattern, keep_as_is) and one
 * optional InputHintType, built through a Builder and serialised by the nested adapter. Because
 * input_type is optional here, it may be null and is then left out of the size, the encoding and
 * toString. Unknown tags met while decoding are kept, copied by newBuilder(), and written back
 * after the known fields.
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

public final class InputNumberPage extends Message<InputNumberPage, InputNumberPage.Builder> {
  public static final ProtoAdapter<InputNumberPage> ADAPTER = new ProtoAdapter_InputNumberPage();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LABEL = "";

  public static final String DEFAULT_PATTERN = "";

  /**
   * Defaults are not filled in by the Builder or decode(); an unset input_type stays null and does
   * not become Any.
   */
  public static final Boolean DEFAULT_KEEP_AS_IS = false;

  public static final InputHintType DEFAULT_INPUT_TYPE = InputHintType.Any;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String label;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String pattern;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean keep_as_is;

  /**
   * Optional enum under tag 4: null means absent, and an unrecognised wire number on decode leaves
   * it null while the number is kept as an unknown field.
   */
  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.chat.InputHintType#ADAPTER"
  )
  public final InputHintType input_type;

  /**
   * Neither constructor checks for null; only build() enforces the required fields that equals and
   * hashCode dereference.
   */
  public InputNumberPage(String label, String pattern, Boolean keep_as_is, InputHintType input_type) {
    this(label, pattern, keep_as_is, input_type, ByteString.EMPTY);
  }

  public InputNumberPage(String label, String pattern, Boolean keep_as_is, InputHintType input_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.label = label;
    this.pattern = pattern;
    this.keep_as_is = keep_as_is;
    this.input_type = input_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.label = label;
    builder.pattern = pattern;
    builder.keep_as_is = keep_as_is;
    builder.input_type = input_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Required fields use equals() directly since build() keeps them non-null; input_type uses
   * Internal.equals, which accepts null.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InputNumberPage)) return false;
    InputNumberPage o = (InputNumberPage) other;
    return unknownFields().equals(o.unknownFields())
        && label.equals(o.label)
        && pattern.equals(o.pattern)
        && keep_as_is.equals(o.keep_as_is)
        && Internal.equals(input_type, o.input_type);
  }

  /**
   * Cached in the inherited hashCode field, with 0 meaning not yet computed; a null input_type
   * adds 0 to the chain of multiplications by 37.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + label.hashCode();
      result = result * 37 + pattern.hashCode();
      result = result * 37 + keep_as_is.hashCode();
      result = result * 37 + (input_type != null ? input_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Example: label "a", pattern "b", keep_as_is false and no input_type give
   * "InputNumberPage{label=a, pattern=b, keep_as_is=false}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", label=").append(label);
    builder.append(", pattern=").append(pattern);
    builder.append(", keep_as_is=").append(keep_as_is);
    if (input_type != null) builder.append(", input_type=").append(input_type);
    return builder.replace(0, 2, "InputNumberPage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<InputNumberPage, Builder> {
    public String label;

    public String pattern;

    public Boolean keep_as_is;

    public InputHintType input_type;

    public Builder() {
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder pattern(String pattern) {
      this.pattern = pattern;
      return this;
    }

    public Builder keep_as_is(Boolean keep_as_is) {
      this.keep_as_is = keep_as_is;
      return this;
    }

    public Builder input_type(InputHintType input_type) {
      this.input_type = input_type;
      return this;
    }

    /**
     * input_type is not checked, so a Builder without it still builds.
     */
    @Override
    public InputNumberPage build() {
      if (label == null
          || pattern == null
          || keep_as_is == null) {
        throw Internal.missingRequiredFields(label, "label",
            pattern, "pattern",
            keep_as_is, "keep_as_is");
      }
      return new InputNumberPage(label, pattern, keep_as_is, input_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InputNumberPage extends ProtoAdapter<InputNumberPage> {
    ProtoAdapter_InputNumberPage() {
      super(FieldEncoding.LENGTH_DELIMITED, InputNumberPage.class);
    }

    /**
     * Must equal what encode() writes: label "ab" costs 1 + 1 + 2 = 4 bytes, keep_as_is costs 2,
     * and a present input_type costs 1 tag byte plus a 1-byte varint for values 1 to 6.
     */
    @Override
    public int encodedSize(InputNumberPage value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.pattern)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.keep_as_is)
          + (value.input_type != null ? InputHintType.ADAPTER.encodedSizeWithTag(4, value.input_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, InputNumberPage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.pattern);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.keep_as_is);
      if (value.input_type != null) InputHintType.ADAPTER.encodeWithTag(writer, 4, value.input_type);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * The loop ends when nextTag() returns -1, and the token from beginMessage must go to
     * endMessage. A later duplicate tag overwrites an earlier one, and build() throws if label,
     * pattern or keep_as_is never arrived.
     */
    @Override
    public InputNumberPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.pattern(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.keep_as_is(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: {
            try {
              builder.input_type(InputHintType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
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

    /**
     * Removes only the unknown fields; all four declared fields are carried over.
     */
    @Override
    public InputNumberPage redact(InputNumberPage value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
