/*
 * Immutable protobuf message for a PIN code profile, built on the Wire runtime. It has four
 * required fields (id, name, operator, price list) and an optional receipt template id. Instances
 * come either from the Builder, whose build() rejects missing required fields, or from the nested
 * adapter, which decodes wire bytes into a Builder and then calls build(). The adapter's
 * encodedSize and encode walk tags 1 to 5 in the same order and skip the optional field when it is
 * null. They then append the unknown fields kept from decoding, so a decoded message re-encodes
 * with fields it did not recognise.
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

public final class PinCodeProfile extends Message<PinCodeProfile, PinCodeProfile.Builder> {
  /**
   * Single adapter for this type, handed to Message in every constructor so the base class can
   * encode and parse through it.
   */
  public static final ProtoAdapter<PinCodeProfile> ADAPTER = new ProtoAdapter_PinCodeProfile();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_ID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final Long DEFAULT_OPERATOR_ID = 0L;

  public static final Long DEFAULT_PRICE_LIST_ID = 0L;

  public static final Long DEFAULT_RECEIPT_TEMPLATE_ID = 0L;

  /**
   * Tag numbers and adapters here must agree with the cases in ProtoAdapter_PinCodeProfile, and
   * the REQUIRED label matches the null check in Builder.build().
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
  public final String name;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long operator_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long price_list_id;

  /**
   * Optional field: null means absent, and encoding, equality, hashing and toString each treat
   * null specially for it.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long receipt_template_id;

  public PinCodeProfile(Long id, String name, Long operator_id, Long price_list_id, Long receipt_template_id) {
    // Constructor for messages created in code; they carry no unknown fields.
    this(id, name, operator_id, price_list_id, receipt_template_id, ByteString.EMPTY);
  }

  public PinCodeProfile(Long id, String name, Long operator_id, Long price_list_id, Long receipt_template_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.name = name;
    this.operator_id = operator_id;
    this.price_list_id = price_list_id;
    this.receipt_template_id = receipt_template_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.name = name;
    builder.operator_id = operator_id;
    builder.price_list_id = price_list_id;
    builder.receipt_template_id = receipt_template_id;
    // Unknown fields are copied as well, so newBuilder().build() reproduces an equal message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PinCodeProfile)) return false;
    PinCodeProfile o = (PinCodeProfile) other;
    // Required fields are compared with equals directly, relying on build() never letting them be
    // null; only receipt_template_id goes through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && name.equals(o.name)
        && operator_id.equals(o.operator_id)
        && price_list_id.equals(o.price_list_id)
        && Internal.equals(receipt_template_id, o.receipt_template_id);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed, so the
    // value is worked out once per instance unless it really hashes to 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + name.hashCode();
      result = result * 37 + operator_id.hashCode();
      result = result * 37 + price_list_id.hashCode();
      // An absent optional field contributes 0, consistent with equals treating two nulls as
      // equal.
      result = result * 37 + (receipt_template_id != null ? receipt_template_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", name=").append(name);
    builder.append(", operator_id=").append(operator_id);
    builder.append(", price_list_id=").append(price_list_id);
    if (receipt_template_id != null) builder.append(", receipt_template_id=").append(receipt_template_id);
    // Every field is written with a leading ", ", and replacing the first two characters turns
    // that into the header, e.g. id=7, name=A, operator_id=2, price_list_id=3 gives
    // PinCodeProfile{id=7, name=A, operator_id=2, price_list_id=3}.
    return builder.replace(0, 2, "PinCodeProfile{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PinCodeProfile, Builder> {
    public Long id;

    public String name;

    public Long operator_id;

    public Long price_list_id;

    public Long receipt_template_id;

    public Builder() {
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    /**
     * Наименование профиля
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Оператор
     */
    public Builder operator_id(Long operator_id) {
      this.operator_id = operator_id;
      return this;
    }

    /**
     * Прайс-лист
     */
    public Builder price_list_id(Long price_list_id) {
      this.price_list_id = price_list_id;
      return this;
    }

    /**
     * Формат чека
     */
    public Builder receipt_template_id(Long receipt_template_id) {
      this.receipt_template_id = receipt_template_id;
      return this;
    }

    @Override
    public PinCodeProfile build() {
      // Any missing required field fails the build, while receipt_template_id may stay null;
      // decode also ends here, so bytes lacking any of tags 1 to 4 cannot produce a message.
      if (id == null
          || name == null
          || operator_id == null
          || price_list_id == null) {
        // Value and name pairs let the thrown exception name every missing field at once.
        throw Internal.missingRequiredFields(id, "id",
            name, "name",
            operator_id, "operator_id",
            price_list_id, "price_list_id");
      }
      return new PinCodeProfile(id, name, operator_id, price_list_id, receipt_template_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PinCodeProfile extends ProtoAdapter<PinCodeProfile> {
    ProtoAdapter_PinCodeProfile() {
      super(FieldEncoding.LENGTH_DELIMITED, PinCodeProfile.class);
    }

    @Override
    public int encodedSize(PinCodeProfile value) {
      // Must add up exactly what encode writes, because this size becomes the length prefix when
      // the message is nested; the optional field adds 0 when null.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.operator_id)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.price_list_id)
          + (value.receipt_template_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.receipt_template_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PinCodeProfile value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.operator_id);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.price_list_id);
      if (value.receipt_template_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.receipt_template_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PinCodeProfile decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, and a tag seen twice keeps its last
      // value because the setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.operator_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.price_list_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.receipt_template_id(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and kept on the
            // builder so encode can write it back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage; the token ties the two calls together.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public PinCodeProfile redact(PinCodeProfile value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped; no known field is marked for redaction, so all five are
      // kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
