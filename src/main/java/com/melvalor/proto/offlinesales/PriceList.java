/*
 * Immutable Wire protobuf message for a price list, with required id, mnemonics and name and two
 * optional strings, pin_code_format and activation_instruction. Code creates it through the
 * Builder, and the nested adapter decodes bytes into that same Builder, so build() is the one
 * place where required fields are checked. The adapter writes known fields in tag order, leaves
 * out null optional strings, and then copies back the unknown fields kept on the message. equals,
 * hashCode and toString all follow one rule: the three required fields are assumed non-null, and
 * the two optional ones may be null.
 */
package com.melvalor.proto.offlinesales;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class PriceList extends Message<PriceList, PriceList.Builder> {
  /**
   * Shared adapter passed to Message by each constructor; ProtoAdapter_PriceList holds the actual
   * wire format.
   */
  public static final ProtoAdapter<PriceList> ADAPTER = new ProtoAdapter_PriceList();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_ID = 0L;

  public static final String DEFAULT_MNEMONICS = "";

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_PIN_CODE_FORMAT = "";

  public static final String DEFAULT_ACTIVATION_INSTRUCTION = "";

  /**
   * The tags 1 to 5 declared on these fields are the numbers the adapter's decode switch and
   * encode calls use, so changing one means changing both.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String mnemonics;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String name;

  /**
   * Optional strings: null means the field was not sent, which differs from an empty string, since
   * an empty string is still encoded.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String pin_code_format;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String activation_instruction;

  public PriceList(Long id, String mnemonics, String name, String pin_code_format, String activation_instruction) {
    // Creates a message with no unknown fields, as when it is built directly in code.
    this(id, mnemonics, name, pin_code_format, activation_instruction, ByteString.EMPTY);
  }

  public PriceList(Long id, String mnemonics, String name, String pin_code_format, String activation_instruction, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.mnemonics = mnemonics;
    this.name = name;
    this.pin_code_format = pin_code_format;
    this.activation_instruction = activation_instruction;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.mnemonics = mnemonics;
    builder.name = name;
    builder.pin_code_format = pin_code_format;
    builder.activation_instruction = activation_instruction;
    // Copying unknown fields keeps a decode, modify, re-encode cycle from losing tags this class
    // does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PriceList)) return false;
    PriceList o = (PriceList) other;
    // Unknown fields take part in equality, so two lists with the same known values but different
    // extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && mnemonics.equals(o.mnemonics)
        && name.equals(o.name)
        && Internal.equals(pin_code_format, o.pin_code_format)
        && Internal.equals(activation_instruction, o.activation_instruction);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field after the first call, which holds because every field
    // is final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + mnemonics.hashCode();
      result = result * 37 + name.hashCode();
      // Null optional strings count as 0, so an absent field and any string hashing to 0 add the
      // same amount.
      result = result * 37 + (pin_code_format != null ? pin_code_format.hashCode() : 0);
      result = result * 37 + (activation_instruction != null ? activation_instruction.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", mnemonics=").append(mnemonics);
    builder.append(", name=").append(name);
    if (pin_code_format != null) builder.append(", pin_code_format=").append(pin_code_format);
    if (activation_instruction != null) builder.append(", activation_instruction=").append(activation_instruction);
    // Strips the leading ", " of the first field and wraps the rest, e.g. id=1, mnemonics=M,
    // name=N with both optional fields null gives PriceList{id=1, mnemonics=M, name=N}.
    return builder.replace(0, 2, "PriceList{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PriceList, Builder> {
    public Long id;

    public String mnemonics;

    public String name;

    public String pin_code_format;

    public String activation_instruction;

    public Builder() {
    }

    /**
     * Идентификатор
     */
    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    /**
     * Мнемоника
     */
    public Builder mnemonics(String mnemonics) {
      this.mnemonics = mnemonics;
      return this;
    }

    /**
     * Наименование
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Формат образа ваучера
     */
    public Builder pin_code_format(String pin_code_format) {
      this.pin_code_format = pin_code_format;
      return this;
    }

    /**
     * Инструкция по активации
     */
    public Builder activation_instruction(String activation_instruction) {
      this.activation_instruction = activation_instruction;
      return this;
    }

    @Override
    public PriceList build() {
      // Only id, mnemonics and name are checked, so a list without a PIN code format or activation
      // instruction builds normally.
      if (id == null
          || mnemonics == null
          || name == null) {
        // Reports each missing required field by name in one exception instead of failing on the
        // first.
        throw Internal.missingRequiredFields(id, "id",
            mnemonics, "mnemonics",
            name, "name");
      }
      return new PriceList(id, mnemonics, name, pin_code_format, activation_instruction, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PriceList extends ProtoAdapter<PriceList> {
    ProtoAdapter_PriceList() {
      super(FieldEncoding.LENGTH_DELIMITED, PriceList.class);
    }

    @Override
    public int encodedSize(PriceList value) {
      // Worked example: id=1 costs one tag byte plus one varint byte, 2 in all, and mnemonics "M"
      // costs tag, length and one character, 3; the total must match what encode writes byte for
      // byte.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.mnemonics)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
          + (value.pin_code_format != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.pin_code_format) : 0)
          + (value.activation_instruction != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.activation_instruction) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PriceList value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mnemonics);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name);
      if (value.pin_code_format != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.pin_code_format);
      if (value.activation_instruction != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.activation_instruction);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PriceList decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Fields may arrive in any order; each case sets the matching builder field, and the loop
      // stops when nextTag reports -1.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.mnemonics(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.pin_code_format(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.activation_instruction(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // peekFieldEncoding gives the wire type of the unknown tag so its value can be
            // consumed whole and stored, keeping the reader in step for the next tag.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must pair with beginMessage above before build() is called.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public PriceList redact(PriceList value) {
      Builder builder = value.newBuilder();
      // Unknown fields are cleared and all five known fields are kept, since none is marked as
      // redacted.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
