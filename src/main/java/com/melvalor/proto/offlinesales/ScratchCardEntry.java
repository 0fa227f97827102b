/*
 * Represents one scratch card record as a protobuf message read and written through the Wire
 * library, with four required fields and an optional expiration string. Instances are immutable,
 * and changes go through newBuilder, the setters and build, which rejects any missing required
 * field. The nested adapter writes tags 1 to 5 in order and then the preserved unknown bytes.
 * Decoding fills a Builder tag by tag and finishes with the same build check.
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

public final class ScratchCardEntry extends Message<ScratchCardEntry, ScratchCardEntry.Builder> {
  /**
   * Shared adapter that every instance hands to super(ADAPTER, ...), and the entry point for
   * encoding and decoding this message.
   */
  public static final ProtoAdapter<ScratchCardEntry> ADAPTER = new ProtoAdapter_ScratchCardEntry();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_ID = 0L;

  public static final Long DEFAULT_PRICE_LIST_ITEM_ID = 0L;

  public static final String DEFAULT_SERIAL_NUMBER = "";

  public static final String DEFAULT_PIN_CODE = "";

  public static final String DEFAULT_EXIRATION_DATE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long price_list_item_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String serial_number;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String pin_code;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String exiration_date;

  public ScratchCardEntry(Long id, Long price_list_item_id, String serial_number, String pin_code,
      String exiration_date) {
    this(id, price_list_item_id, serial_number, pin_code, exiration_date, ByteString.EMPTY);
  }

  /**
   * Carries unknownFields so that bytes under tags this class does not know survive a decode
   * followed by a re-encode.
   */
  public ScratchCardEntry(Long id, Long price_list_item_id, String serial_number, String pin_code,
      String exiration_date, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.price_list_item_id = price_list_item_id;
    this.serial_number = serial_number;
    this.pin_code = pin_code;
    this.exiration_date = exiration_date;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.price_list_item_id = price_list_item_id;
    builder.serial_number = serial_number;
    builder.pin_code = pin_code;
    builder.exiration_date = exiration_date;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ScratchCardEntry)) return false;
    ScratchCardEntry o = (ScratchCardEntry) other;
    // Required fields are compared with equals directly, while the optional date goes through
    // Internal.equals so that two null dates match.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && price_list_item_id.equals(o.price_list_item_id)
        && serial_number.equals(o.serial_number)
        && pin_code.equals(o.pin_code)
        && Internal.equals(exiration_date, o.exiration_date);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // result that is itself 0 is recomputed on each call; a null date adds 0, in line with equals.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + price_list_item_id.hashCode();
      result = result * 37 + serial_number.hashCode();
      result = result * 37 + pin_code.hashCode();
      result = result * 37 + (exiration_date != null ? exiration_date.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each piece starts with ", ", and the final replace swaps the first two characters for the
    // class prefix, so id=1 gives "ScratchCardEntry{id=1, price_list_item_id=...}".
    builder.append(", id=").append(id);
    builder.append(", price_list_item_id=").append(price_list_item_id);
    builder.append(", serial_number=").append(serial_number);
    builder.append(", pin_code=").append(pin_code);
    if (exiration_date != null) builder.append(", exiration_date=").append(exiration_date);
    return builder.replace(0, 2, "ScratchCardEntry{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ScratchCardEntry, Builder> {
    public Long id;

    public Long price_list_item_id;

    public String serial_number;

    public String pin_code;

    public String exiration_date;

    public Builder() {
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    public Builder price_list_item_id(Long price_list_item_id) {
      this.price_list_item_id = price_list_item_id;
      return this;
    }

    public Builder serial_number(String serial_number) {
      this.serial_number = serial_number;
      return this;
    }

    public Builder pin_code(String pin_code) {
      this.pin_code = pin_code;
      return this;
    }

    public Builder exiration_date(String exiration_date) {
      this.exiration_date = exiration_date;
      return this;
    }

    @Override
    public ScratchCardEntry build() {
      // Only the four required fields are checked, so exiration_date may stay null.
      // Internal.missingRequiredFields takes value and name pairs and builds the exception that
      // names the missing ones.
      if (id == null
          || price_list_item_id == null
          || serial_number == null
          || pin_code == null) {
        throw Internal.missingRequiredFields(id, "id",
            price_list_item_id, "price_list_item_id",
            serial_number, "serial_number",
            pin_code, "pin_code");
      }
      return new ScratchCardEntry(id, price_list_item_id, serial_number, pin_code, exiration_date, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ScratchCardEntry extends ProtoAdapter<ScratchCardEntry> {
    ProtoAdapter_ScratchCardEntry() {
      super(FieldEncoding.LENGTH_DELIMITED, ScratchCardEntry.class);
    }

    @Override
    public int encodedSize(ScratchCardEntry value) {
      // Must add up exactly the bytes that encode writes, field for field, so any change to encode
      // has to be mirrored here.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.price_list_item_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.serial_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.pin_code)
          + (value.exiration_date != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.exiration_date) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ScratchCardEntry value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.price_list_item_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.serial_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.pin_code);
      // Tag 5 is written only when set, so a null date produces no bytes and decodes back as null.
      if (value.exiration_date != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.exiration_date);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ScratchCardEntry decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage after the loop, which ends
      // when nextTag returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag repeats, the builder setter overwrites the earlier value, so the last
          // occurrence wins.
          case 1: builder.id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.price_list_item_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.serial_number(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.pin_code(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.exiration_date(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unknown tags are read with the raw adapter for their wire encoding and stored on the
            // builder, so encode writes them back after the known fields.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if any of tags 1 to 4 was absent from the input, so incomplete data never yields an
      // instance.
      return builder.build();
    }

    @Override
    public ScratchCardEntry redact(ScratchCardEntry value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
