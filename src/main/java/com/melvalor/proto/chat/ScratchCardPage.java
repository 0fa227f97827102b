/*
 * Immutable protobuf message that holds a required nominal_selector string, an optional
 * quantity_selector string and a required Boolean use_as_transfer_amount, with a Builder and a
 * nested Wire adapter. Decoding sets each field on a Builder and then calls build(), which fails
 * unless both required fields were present. Encoding always writes tags 1 and 3, writes tag 2 only
 * when a quantity selector is set, and appends any unknown bytes kept from decoding. Redaction
 * keeps all three declared fields and drops only the unknown bytes.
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

public final class ScratchCardPage extends Message<ScratchCardPage, ScratchCardPage.Builder> {
  public static final ProtoAdapter<ScratchCardPage> ADAPTER = new ProtoAdapter_ScratchCardPage();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NOMINAL_SELECTOR = "";

  public static final String DEFAULT_QUANTITY_SELECTOR = "";

  /**
   * The builder never applies this constant, so an unset flag makes build() fail rather than fall
   * back to false.
   */
  public static final Boolean DEFAULT_USE_AS_TRANSFER_AMOUNT = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String nominal_selector;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String quantity_selector;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean use_as_transfer_amount;

  public ScratchCardPage(String nominal_selector, String quantity_selector,
      Boolean use_as_transfer_amount) {
    this(nominal_selector, quantity_selector, use_as_transfer_amount, ByteString.EMPTY);
  }

  public ScratchCardPage(String nominal_selector, String quantity_selector,
      Boolean use_as_transfer_amount, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.nominal_selector = nominal_selector;
    this.quantity_selector = quantity_selector;
    // No null checks are made here; build() and decode enforce the required fields.
    this.use_as_transfer_amount = use_as_transfer_amount;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.nominal_selector = nominal_selector;
    builder.quantity_selector = quantity_selector;
    builder.use_as_transfer_amount = use_as_transfer_amount;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ScratchCardPage)) return false;
    ScratchCardPage o = (ScratchCardPage) other;
    // The required fields use plain equals because build() and decode always supply them, while
    // the optional quantity_selector uses the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && nominal_selector.equals(o.nominal_selector)
        && Internal.equals(quantity_selector, o.quantity_selector)
        && use_as_transfer_amount.equals(o.use_as_transfer_amount);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash is computed once and cached in the inherited field, with 0 meaning not yet
      // computed; each field is combined by multiplying by 37 and adding its hash, a null quantity
      // adding 0.
      result = unknownFields().hashCode();
      result = result * 37 + nominal_selector.hashCode();
      result = result * 37 + (quantity_selector != null ? quantity_selector.hashCode() : 0);
      result = result * 37 + use_as_transfer_amount.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Fields are written with a leading ", " that the final replace turns into the type prefix;
    // nominal "A", no quantity and flag true give ScratchCardPage{nominal_selector=A,
    // use_as_transfer_amount=true}.
    builder.append(", nominal_selector=").append(nominal_selector);
    if (quantity_selector != null) builder.append(", quantity_selector=").append(quantity_selector);
    builder.append(", use_as_transfer_amount=").append(use_as_transfer_amount);
    return builder.replace(0, 2, "ScratchCardPage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ScratchCardPage, Builder> {
    public String nominal_selector;

    public String quantity_selector;

    public Boolean use_as_transfer_amount;

    public Builder() {
    }

    public Builder nominal_selector(String nominal_selector) {
      this.nominal_selector = nominal_selector;
      return this;
    }

    public Builder quantity_selector(String quantity_selector) {
      this.quantity_selector = quantity_selector;
      return this;
    }

    public Builder use_as_transfer_amount(Boolean use_as_transfer_amount) {
      this.use_as_transfer_amount = use_as_transfer_amount;
      return this;
    }

    @Override
    public ScratchCardPage build() {
      // Both required fields are checked in one test, and each value is passed with its name to
      // build the error.
      if (nominal_selector == null
          || use_as_transfer_amount == null) {
        throw Internal.missingRequiredFields(nominal_selector, "nominal_selector",
            use_as_transfer_amount, "use_as_transfer_amount");
      }
      return new ScratchCardPage(nominal_selector, quantity_selector, use_as_transfer_amount, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ScratchCardPage extends ProtoAdapter<ScratchCardPage> {
    ProtoAdapter_ScratchCardPage() {
      super(FieldEncoding.LENGTH_DELIMITED, ScratchCardPage.class);
    }

    @Override
    public int encodedSize(ScratchCardPage value) {
      // The size must match what encode writes; for nominal "AB", no quantity and false: tag 1
      // takes one key byte, one length byte and two data bytes, making 4, tag 3 takes one key byte
      // and one value byte, making 2, so the total is 6 plus the unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.nominal_selector)
          + (value.quantity_selector != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.quantity_selector) : 0)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.use_as_transfer_amount)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ScratchCardPage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.nominal_selector);
      // quantity_selector is optional, so it is written only when set, and decoding it back leaves
      // it null when absent.
      if (value.quantity_selector != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.quantity_selector);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.use_as_transfer_amount);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ScratchCardPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.nominal_selector(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.quantity_selector(ProtoAdapter.STRING.decode(reader)); break;
          // If a tag appears more than once, the last value read wins because each case just
          // overwrites the builder field.
          case 3: builder.use_as_transfer_amount(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire encoding and kept, so
            // it is written back after the known fields.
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
    public ScratchCardPage redact(ScratchCardPage value) {
      Builder builder = value.newBuilder();
      // Only the unknown bytes are removed; both selectors and the flag are copied unchanged into
      // the redacted message.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
