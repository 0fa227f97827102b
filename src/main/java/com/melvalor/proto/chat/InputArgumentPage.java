/*
 * Holds one input-argument description as an immutable protobuf message of six fields, four of
 * them required, and converts it to and from the wire format through the nested adapter. Callers
 * fill a Builder, whose build() refuses to finish while a required field is null; decode() also
 * ends in build(), so a decoded message carries the same guarantee. Tags the adapter does not know
 * are kept as unknown fields, copied by newBuilder(), and written back after the known fields by
 * encode(), so re-encoding preserves them.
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

public final class InputArgumentPage extends Message<InputArgumentPage, InputArgumentPage.Builder> {
  /**
   * Single adapter passed to every instance through super() and used by callers to encode, decode
   * and size this type.
   */
  public static final ProtoAdapter<InputArgumentPage> ADAPTER = new ProtoAdapter_InputArgumentPage();

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ constants are not applied by the Builder or by decode(); a field left unset
   * stays null.
   */
  public static final String DEFAULT_ARGUMENT_LABEL = "";

  public static final String DEFAULT_ARGUMENT_NAME = "";

  public static final Boolean DEFAULT_PRINTABLE = false;

  public static final String DEFAULT_PRINTABLE_LABEL = "";

  public static final String DEFAULT_ARGUMENT_INPUT_HINT = "";

  public static final InputHintType DEFAULT_INPUT_TYPE = InputHintType.Any;

  /**
   * Required under tag 1: build() throws if it is unset, and encode() always writes it.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String argument_label;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String argument_name;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean printable;

  /**
   * Optional: may be null, and when null it is left out of the size, the encoding and toString,
   * and it is compared through the null-tolerant Internal.equals.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String printable_label;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String argument_input_hint;

  /**
   * Required enum under tag 6. A wire number with no matching constant is not stored here but kept
   * as an unknown field, so build() then fails unless a valid tag 6 value also appeared.
   */
  @WireField(
      tag = 6,
      adapter = "com.melvalor.proto.chat.InputHintType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final InputHintType input_type;

  /**
   * Neither constructor checks required fields for null; only Builder.build() does, and equals and
   * hashCode dereference those fields.
   */
  public InputArgumentPage(String argument_label, String argument_name, Boolean printable, String printable_label, String argument_input_hint, InputHintType input_type) {
    this(argument_label, argument_name, printable, printable_label, argument_input_hint, input_type, ByteString.EMPTY);
  }

  public InputArgumentPage(String argument_label, String argument_name, Boolean printable, String printable_label, String argument_input_hint, InputHintType input_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.argument_label = argument_label;
    this.argument_name = argument_name;
    this.printable = printable;
    this.printable_label = printable_label;
    this.argument_input_hint = argument_input_hint;
    this.input_type = input_type;
  }

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so a changed copy can be built
   * without touching this instance.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.argument_label = argument_label;
    builder.argument_name = argument_name;
    builder.printable = printable;
    builder.printable_label = printable_label;
    builder.argument_input_hint = argument_input_hint;
    builder.input_type = input_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Required fields are compared with equals() directly because build() keeps them non-null; the
   * two optional strings go through Internal.equals, which accepts null.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InputArgumentPage)) return false;
    InputArgumentPage o = (InputArgumentPage) other;
    return unknownFields().equals(o.unknownFields())
        && argument_label.equals(o.argument_label)
        && argument_name.equals(o.argument_name)
        && printable.equals(o.printable)
        && Internal.equals(printable_label, o.printable_label)
        && Internal.equals(argument_input_hint, o.argument_input_hint)
        && input_type.equals(o.input_type);
  }

  /**
   * Computed once and cached in the inherited hashCode field, where 0 means not yet computed, so a
   * result that happens to be 0 is recomputed on each call. Each step multiplies by 37 and adds
   * the next field, with a null optional counting as 0.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + argument_label.hashCode();
      result = result * 37 + argument_name.hashCode();
      result = result * 37 + printable.hashCode();
      result = result * 37 + (printable_label != null ? printable_label.hashCode() : 0);
      result = result * 37 + (argument_input_hint != null ? argument_input_hint.hashCode() : 0);
      result = result * 37 + input_type.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Each part starts with ", " and the first two characters are then replaced by the class name:
   * argument_label "a" gives ", argument_label=a", which becomes
   * "InputArgumentPage{argument_label=a". Null optionals are omitted.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", argument_label=").append(argument_label);
    builder.append(", argument_name=").append(argument_name);
    builder.append(", printable=").append(printable);
    if (printable_label != null) builder.append(", printable_label=").append(printable_label);
    if (argument_input_hint != null) builder.append(", argument_input_hint=").append(argument_input_hint);
    builder.append(", input_type=").append(input_type);
    return builder.replace(0, 2, "InputArgumentPage{").append('}').toString();
  }

  /**
   * Mutable, unchecked staging area; setters return this for chaining, and a later call to the
   * same setter overwrites the earlier value.
   */
  public static final class Builder extends Message.Builder<InputArgumentPage, Builder> {
    public String argument_label;

    public String argument_name;

    public Boolean printable;

    public String printable_label;

    public String argument_input_hint;

    public InputHintType input_type;

    public Builder() {
    }

    public Builder argument_label(String argument_label) {
      this.argument_label = argument_label;
      return this;
    }

    public Builder argument_name(String argument_name) {
      this.argument_name = argument_name;
      return this;
    }

    public Builder printable(Boolean printable) {
      this.printable = printable;
      return this;
    }

    public Builder printable_label(String printable_label) {
      this.printable_label = printable_label;
      return this;
    }

    public Builder argument_input_hint(String argument_input_hint) {
      this.argument_input_hint = argument_input_hint;
      return this;
    }

    public Builder input_type(InputHintType input_type) {
      this.input_type = input_type;
      return this;
    }

    /**
     * Only the four required fields are checked; the thrown exception names whichever of them are
     * null.
     */
    @Override
    public InputArgumentPage build() {
      if (argument_label == null
          || argument_name == null
          || printable == null
          || input_type == null) {
        throw Internal.missingRequiredFields(argument_label, "argument_label",
            argument_name, "argument_name",
            printable, "printable",
            input_type, "input_type");
      }
      return new InputArgumentPage(argument_label, argument_name, printable, printable_label, argument_input_hint, input_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InputArgumentPage extends ProtoAdapter<InputArgumentPage> {
    ProtoAdapter_InputArgumentPage() {
      super(FieldEncoding.LENGTH_DELIMITED, InputArgumentPage.class);
    }

    /**
     * Must add up to exactly what encode() writes: argument_label "abc" under tag 1 costs 1 tag
     * byte + 1 length byte + 3 bytes = 5, printable under tag 3 costs 2 bytes, and absent
     * optionals add 0.
     */
    @Override
    public int encodedSize(InputArgumentPage value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.argument_label)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.argument_name)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.printable)
          + (value.printable_label != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.printable_label) : 0)
          + (value.argument_input_hint != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.argument_input_hint) : 0)
          + InputHintType.ADAPTER.encodedSizeWithTag(6, value.input_type)
          + value.unknownFields().size();
    }

    /**
     * Writes fields in tag order, skips null optionals, then appends the raw unknown-field bytes.
     */
    @Override
    public void encode(ProtoWriter writer, InputArgumentPage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.argument_label);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.argument_name);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.printable);
      if (value.printable_label != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.printable_label);
      if (value.argument_input_hint != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.argument_input_hint);
      InputHintType.ADAPTER.encodeWithTag(writer, 6, value.input_type);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads tags until nextTag() returns -1; the token from beginMessage must be handed to
     * endMessage. A repeated tag overwrites the earlier value, and build() at the end throws if a
     * required field never arrived.
     */
    @Override
    public InputArgumentPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.argument_label(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.argument_name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.printable(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.printable_label(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.argument_input_hint(ProtoAdapter.STRING.decode(reader)); break;
          case 6: {
            try {
              builder.input_type(InputHintType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Any other tag is read with the raw adapter for its wire encoding and stored unchanged
          // so encode() can write it back.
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
     * Redaction here only drops unknown fields; all six declared fields are copied as they are,
     * and build() checks the required ones again.
     */
    @Override
    public InputArgumentPage redact(InputArgumentPage value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
