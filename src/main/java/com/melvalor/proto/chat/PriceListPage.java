/*
 * Holds a required price list, a required flag and an optional string argument as an immutable
 * Wire protobuf message, and converts it to and from the protobuf wire format. A Builder collects
 * the fields, and build() refuses to create a message while the price list or the flag is missing.
 * ADAPTER does the binary work: decode reads tags into a Builder; encode and encodedSize write
 * tags 1 and 2, then tag 3 when it is non-null, then any unknown fields kept from decoding.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.basic.PriceList;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class PriceListPage extends Message<PriceListPage, PriceListPage.Builder> {
  /**
   * Passed to the superclass by the constructor, so every instance encodes through this one
   * adapter.
   */
  public static final ProtoAdapter<PriceListPage> ADAPTER = new ProtoAdapter_PriceListPage();

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults exposed for callers; an unset updater_argument stays null in the message rather
   * than taking this value.
   */
  public static final String DEFAULT_UPDATER_ARGUMENT = "";

  public static final Boolean DEFAULT_USE_AS_TRANSFER_AMOUNT = false;

  /**
   * Список ценников
   */
  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.basic.PriceList#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final PriceList price_list;

  /**
   * Признак использования значения как суммы перевода.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean use_as_transfer_amount;

  /**
   * Аргумент для обновления страницы с ценниками (опционально).
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String updater_argument;

  public PriceListPage(PriceList price_list, Boolean use_as_transfer_amount,
      String updater_argument) {
    this(price_list, use_as_transfer_amount, updater_argument, ByteString.EMPTY);
  }

  /**
   * Stores the references as given and does not check the required fields; only build() enforces
   * them.
   */
  public PriceListPage(PriceList price_list, Boolean use_as_transfer_amount,
      String updater_argument, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.price_list = price_list;
    this.use_as_transfer_amount = use_as_transfer_amount;
    this.updater_argument = updater_argument;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown-field bytes into a fresh Builder, so edits to the builder
    // leave this message untouched and build() yields a new instance.
    Builder builder = new Builder();
    builder.price_list = price_list;
    builder.use_as_transfer_amount = use_as_transfer_amount;
    builder.updater_argument = updater_argument;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PriceListPage)) return false;
    PriceListPage o = (PriceListPage) other;
    // Unknown fields take part in equality, so messages with the same known fields but different
    // unrecognised tags are unequal. The two required fields are dereferenced directly because
    // build() guarantees they are set, while the optional string uses a null-tolerant comparison.
    return unknownFields().equals(o.unknownFields())
        && price_list.equals(o.price_list)
        && use_as_transfer_amount.equals(o.use_as_transfer_amount)
        && Internal.equals(updater_argument, o.updater_argument);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field inherited from Message, and 0 there means not yet computed; a
    // message whose hash really is 0 just recomputes it on each call. Fields are folded in
    // declaration order with multiplier 37, and a null argument counts as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + price_list.hashCode();
      result = result * 37 + use_as_transfer_amount.hashCode();
      result = result * 37 + (updater_argument != null ? updater_argument.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each part starts with ", ". Because price_list is always appended first, replace(0, 2, ...)
    // swaps that leading separator for the class name, giving e.g. PriceListPage{price_list=...,
    // use_as_transfer_amount=true}.
    builder.append(", price_list=").append(price_list);
    builder.append(", use_as_transfer_amount=").append(use_as_transfer_amount);
    if (updater_argument != null) builder.append(", updater_argument=").append(updater_argument);
    return builder.replace(0, 2, "PriceListPage{").append('}').toString();
  }

  private static final class ProtoAdapter_PriceListPage extends ProtoAdapter<PriceListPage> {
    ProtoAdapter_PriceListPage() {
      // Length-delimited because a message is written as a length-prefixed byte block when it is
      // nested in another message.
      super(FieldEncoding.LENGTH_DELIMITED, PriceListPage.class);
    }

    @Override
    public int encodedSize(PriceListPage value) {
      // Must match what encode writes, byte for byte. For instance, the flag costs 2 bytes (one
      // key byte, one value byte), updater_argument "abc" costs 5 (key, length, three bytes), and
      // a null argument costs 0.
      return PriceList.ADAPTER.encodedSizeWithTag(1, value.price_list)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.use_as_transfer_amount)
          + (value.updater_argument != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.updater_argument) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PriceListPage value) throws IOException {
      // Fields go out in tag order, the optional one only when non-null, then the raw
      // unknown-field bytes, so data this class does not recognise survives a round trip.
      PriceList.ADAPTER.encodeWithTag(writer, 1, value.price_list);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.use_as_transfer_amount);
      if (value.updater_argument != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.updater_argument);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PriceListPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; a tag seen twice overwrites the
      // earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.price_list(PriceList.ADAPTER.decode(reader)); break;
          case 2: builder.use_as_transfer_amount(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.updater_argument(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept, so
            // encode writes them out again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws if tag 1 or tag 2 never appeared in the input.
      return builder.build();
    }

    @Override
    public PriceListPage redact(PriceListPage value) {
      Builder builder = value.newBuilder();
      // Only the nested price list is redacted, by its own adapter; the flag and the argument pass
      // through, and unknown fields are dropped.
      builder.price_list = PriceList.ADAPTER.redact(builder.price_list);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<PriceListPage, Builder> {
    public PriceList price_list;

    public Boolean use_as_transfer_amount;

    public String updater_argument;

    public Builder() {
    }

    /**
     * Список ценников
     */
    public Builder price_list(PriceList price_list) {
      this.price_list = price_list;
      return this;
    }

    /**
     * Признак использования значения как суммы перевода.
     */
    public Builder use_as_transfer_amount(Boolean use_as_transfer_amount) {
      this.use_as_transfer_amount = use_as_transfer_amount;
      return this;
    }

    /**
     * Аргумент для обновления страницы с ценниками (опционально).
     */
    public Builder updater_argument(String updater_argument) {
      this.updater_argument = updater_argument;
      return this;
    }

    @Override
    public PriceListPage build() {
      // Both required fields must be non-null; otherwise an exception naming each missing field is
      // thrown and no message is created. updater_argument may stay null.
      if (price_list == null
          || use_as_transfer_amount == null) {
        throw Internal.missingRequiredFields(price_list, "price_list",
            use_as_transfer_amount, "use_as_transfer_amount");
      }
      return new PriceListPage(price_list, use_as_transfer_amount, updater_argument, super.buildUnknownFields());
    }
  }
}
