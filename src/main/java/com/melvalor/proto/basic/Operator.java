/*
 * Describes one operator: a required id, name and availability, an optional backup, a list of
 * pattern strings, and optional minimum and maximum pay. It converts that data to and from the
 * protobuf wire format. build() enforces the three required fields, and optional fields stay null
 * when unset; encodedSize(), encode(), equals(), hashCode() and toString() all check for that
 * null. decode() fills a Builder tag by tag, adds one pattern per tag 5, and keeps unrecognised
 * tags as unknown fields that encode() writes back last. Nested availability and backup values are
 * encoded, decoded and redacted through their own adapters.
 */
package com.melvalor.proto.basic;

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

public final class Operator extends Message<Operator, Operator.Builder> {
  public static final ProtoAdapter<Operator> ADAPTER = new ProtoAdapter_Operator();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_NAME = "";

  /**
   * Neither the builder nor the decoder applies these defaults, so an absent min_pay or max_pay
   * stays null. DEFAULT_MAX_PAY refers to the same boxed 0.0 as DEFAULT_MIN_PAY.
   */
  public static final Double DEFAULT_MIN_PAY = 0D;

  public static final Double DEFAULT_MAX_PAY = DEFAULT_MIN_PAY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String name;

  @WireField(
      tag = 3,
      adapter = "com.melvalor.proto.basic.Availability#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Availability availability;

  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.basic.BackupOperator#ADAPTER"
  )
  public final BackupOperator backup;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> patterns;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double min_pay;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double max_pay;

  public Operator(String id, String name, Availability availability, BackupOperator backup,
      List<String> patterns, Double min_pay, Double max_pay) {
    this(id, name, availability, backup, patterns, min_pay, max_pay, ByteString.EMPTY);
  }

  public Operator(String id, String name, Availability availability, BackupOperator backup,
      List<String> patterns, Double min_pay, Double max_pay, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.name = name;
    this.availability = availability;
    this.backup = backup;
    // Only patterns goes through Internal.immutableCopyOf, so the message's list can't be changed
    // through it. The scalar and nested fields are stored as given.
    this.patterns = Internal.immutableCopyOf("patterns", patterns);
    this.min_pay = min_pay;
    this.max_pay = max_pay;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.name = name;
    builder.availability = availability;
    builder.backup = backup;
    builder.patterns = Internal.copyOf("patterns", patterns);
    builder.min_pay = min_pay;
    builder.max_pay = max_pay;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Operator)) return false;
    Operator o = (Operator) other;
    // Optional fields go through Internal.equals because they may be null on either side. The
    // required fields and the always-present pattern list use equals() directly.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && name.equals(o.name)
        && availability.equals(o.availability)
        && Internal.equals(backup, o.backup)
        && patterns.equals(o.patterns)
        && Internal.equals(min_pay, o.min_pay)
        && Internal.equals(max_pay, o.max_pay);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + name.hashCode();
      result = result * 37 + availability.hashCode();
      // A null optional field adds 0 before the next multiply by 37, which matches equals()
      // treating two nulls as equal.
      result = result * 37 + (backup != null ? backup.hashCode() : 0);
      result = result * 37 + patterns.hashCode();
      result = result * 37 + (min_pay != null ? min_pay.hashCode() : 0);
      result = result * 37 + (max_pay != null ? max_pay.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", name=").append(name);
    builder.append(", availability=").append(availability);
    if (backup != null) builder.append(", backup=").append(backup);
    // Only set optional fields and a non-empty pattern list are printed. The three required fields
    // are appended unconditionally, so a leading ", " is always there for replace() to strip.
    if (!patterns.isEmpty()) builder.append(", patterns=").append(patterns);
    if (min_pay != null) builder.append(", min_pay=").append(min_pay);
    if (max_pay != null) builder.append(", max_pay=").append(max_pay);
    return builder.replace(0, 2, "Operator{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Operator, Builder> {
    public String id;

    public String name;

    public Availability availability;

    public BackupOperator backup;

    public List<String> patterns;

    public Double min_pay;

    public Double max_pay;

    public Builder() {
      patterns = Internal.newMutableList();
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder availability(Availability availability) {
      this.availability = availability;
      return this;
    }

    public Builder backup(BackupOperator backup) {
      this.backup = backup;
      return this;
    }

    /**
     * The caller's list is stored as it is after its elements are checked, so changes to that list
     * before build() reach the message.
     */
    public Builder patterns(List<String> patterns) {
      Internal.checkElementsNotNull(patterns);
      this.patterns = patterns;
      return this;
    }

    public Builder min_pay(Double min_pay) {
      this.min_pay = min_pay;
      return this;
    }

    public Builder max_pay(Double max_pay) {
      this.max_pay = max_pay;
      return this;
    }

    @Override
    public Operator build() {
      // A missing id, name or availability aborts build(). Because decode() ends in build(), bytes
      // lacking tag 1, 2 or 3 can't be decoded into an Operator.
      if (id == null
          || name == null
          || availability == null) {
        throw Internal.missingRequiredFields(id, "id",
            name, "name",
            availability, "availability");
      }
      return new Operator(id, name, availability, backup, patterns, min_pay, max_pay, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Operator extends ProtoAdapter<Operator> {
    ProtoAdapter_Operator() {
      super(FieldEncoding.LENGTH_DELIMITED, Operator.class);
    }

    @Override
    public int encodedSize(Operator value) {
      // Null optional fields add 0, which mirrors the null checks in encode(). A set double costs
      // one key byte plus eight fixed-width bytes, so setting both min_pay and max_pay adds 9 + 9
      // = 18 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
          + Availability.ADAPTER.encodedSizeWithTag(3, value.availability)
          + (value.backup != null ? BackupOperator.ADAPTER.encodedSizeWithTag(4, value.backup) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.patterns)
          + (value.min_pay != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(6, value.min_pay) : 0)
          + (value.max_pay != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.max_pay) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Operator value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
      Availability.ADAPTER.encodeWithTag(writer, 3, value.availability);
      if (value.backup != null) BackupOperator.ADAPTER.encodeWithTag(writer, 4, value.backup);
      // Each pattern is written as its own tag-5 field, and an empty list writes nothing.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.patterns);
      if (value.min_pay != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 6, value.min_pay);
      if (value.max_pay != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.max_pay);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Operator decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Scalar tags overwrite earlier values, so a repeated tag 6 keeps the last min_pay read. Tag
      // 5 instead adds to the builder's patterns list.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.availability(Availability.ADAPTER.decode(reader)); break;
          case 4: builder.backup(BackupOperator.ADAPTER.decode(reader)); break;
          case 5: builder.patterns.add(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.min_pay(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 7: builder.max_pay(ProtoAdapter.DOUBLE.decode(reader)); break;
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
    public Operator redact(Operator value) {
      Builder builder = value.newBuilder();
      // availability and backup are passed to their own adapters' redact(), and backup only when
      // set. The strings, patterns and pay values carry over unchanged from newBuilder().
      builder.availability = Availability.ADAPTER.redact(builder.availability);
      if (builder.backup != null) builder.backup = BackupOperator.ADAPTER.redact(builder.backup);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
