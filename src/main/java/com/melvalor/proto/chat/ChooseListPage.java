/*
 * Describes one page built around a required ChooseList, with a repeated list of Argument
 * outcomes, a required printable flag and an optional updater argument, as an immutable Wire
 * protobuf message. The Builder gathers values, and build() refuses to create a page when
 * choose_list or printable is null. The private adapter decodes into a Builder and finishes with
 * build(), so decoding input that lacks field 1 or field 3 fails instead of returning a partial
 * page. Encoding writes fields in tag order and then appends any unknown fields kept from
 * decoding.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.basic.ChooseList;
import com.melvalor.proto.core.Argument;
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

public final class ChooseListPage extends Message<ChooseListPage, ChooseListPage.Builder> {
  /**
   * The single codec for this type, also given to super so the inherited Message behaviour uses
   * it.
   */
  public static final ProtoAdapter<ChooseListPage> ADAPTER = new ProtoAdapter_ChooseListPage();

  private static final long serialVersionUID = 0L;

  public static final Boolean DEFAULT_PRINTABLE = false;

  public static final String DEFAULT_UPDATER_ARGUMENT = "";

  /**
   * Choose list object model
   */
  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.basic.ChooseList#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final ChooseList choose_list;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.core.Argument#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Argument> outcomes;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean printable;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String updater_argument;

  /**
   * Starts with no unknown fields and takes required values without checking them; only
   * Builder.build() checks for null.
   */
  public ChooseListPage(ChooseList choose_list, List<Argument> outcomes, Boolean printable,
      String updater_argument) {
    this(choose_list, outcomes, printable, updater_argument, ByteString.EMPTY);
  }

  public ChooseListPage(ChooseList choose_list, List<Argument> outcomes, Boolean printable,
      String updater_argument, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.choose_list = choose_list;
    // The stored list is the immutable result of Internal.immutableCopyOf, so the page's list
    // cannot be changed through this field.
    this.outcomes = Internal.immutableCopyOf("outcomes", outcomes);
    this.printable = printable;
    this.updater_argument = updater_argument;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.choose_list = choose_list;
    // The builder gets a mutable copy, so changes made through it leave this page unchanged.
    builder.outcomes = Internal.copyOf("outcomes", outcomes);
    builder.printable = printable;
    builder.updater_argument = updater_argument;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ChooseListPage)) return false;
    ChooseListPage o = (ChooseListPage) other;
    // Calls equals on choose_list and printable directly, which relies on them being non-null as
    // build() ensures; updater_argument is optional and goes through the null-tolerant
    // Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && choose_list.equals(o.choose_list)
        && outcomes.equals(o.outcomes)
        && printable.equals(o.printable)
        && Internal.equals(updater_argument, o.updater_argument);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Required fields are hashed without a null check, while the optional updater_argument
      // counts as 0 when absent.
      result = result * 37 + choose_list.hashCode();
      result = result * 37 + outcomes.hashCode();
      result = result * 37 + printable.hashCode();
      result = result * 37 + (updater_argument != null ? updater_argument.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // choose_list is always appended first, so the leading ", " that replace() strips is always
    // there. For example, an empty outcome list and no updater argument give
    // "ChooseListPage{choose_list=..., printable=false}".
    builder.append(", choose_list=").append(choose_list);
    if (!outcomes.isEmpty()) builder.append(", outcomes=").append(outcomes);
    builder.append(", printable=").append(printable);
    if (updater_argument != null) builder.append(", updater_argument=").append(updater_argument);
    return builder.replace(0, 2, "ChooseListPage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ChooseListPage, Builder> {

    /**
     * Choose list object model
     */
    public ChooseList choose_list;

    public List<Argument> outcomes;

    public Boolean printable;

    public String updater_argument;

    public Builder() {
      // Mutable from the start because decode adds outcomes to this list one by one.
      outcomes = Internal.newMutableList();
    }

    public Builder choose_list(ChooseList choose_list) {
      this.choose_list = choose_list;
      return this;
    }

    public Builder outcomes(List<Argument> outcomes) {
      // Null elements are rejected, but the caller's list is kept by reference until build()
      // copies it.
      Internal.checkElementsNotNull(outcomes);
      this.outcomes = outcomes;
      return this;
    }

    public Builder printable(Boolean printable) {
      this.printable = printable;
      return this;
    }

    public Builder updater_argument(String updater_argument) {
      this.updater_argument = updater_argument;
      return this;
    }

    @Override
    public ChooseListPage build() {
      // Both required fields are checked together, so one exception from
      // Internal.missingRequiredFields can name every missing field at once.
      if (choose_list == null
          || printable == null) {
        throw Internal.missingRequiredFields(choose_list, "choose_list",
            printable, "printable");
      }
      return new ChooseListPage(choose_list, outcomes, printable, updater_argument, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ChooseListPage extends ProtoAdapter<ChooseListPage> {
    ProtoAdapter_ChooseListPage() {
      super(FieldEncoding.LENGTH_DELIMITED, ChooseListPage.class);
    }

    @Override
    public int encodedSize(ChooseListPage value) {
      // The sum must match what encode writes byte for byte; the required fields are sized without
      // a null check, which build() makes safe.
      return ChooseList.ADAPTER.encodedSizeWithTag(1, value.choose_list)
          + Argument.ADAPTER.asRepeated().encodedSizeWithTag(2, value.outcomes)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.printable)
          + (value.updater_argument != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.updater_argument) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ChooseListPage value) throws IOException {
      ChooseList.ADAPTER.encodeWithTag(writer, 1, value.choose_list);
      // Each outcome is written as a separate tag-2 record in list order, and an empty list adds
      // no bytes.
      Argument.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.outcomes);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.printable);
      // An absent updater argument is left off the wire entirely, so after decoding it reads back
      // as null, not as DEFAULT_UPDATER_ARGUMENT.
      if (value.updater_argument != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.updater_argument);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ChooseListPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, and endMessage then closes the
      // scope that beginMessage opened.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.choose_list(ChooseList.ADAPTER.decode(reader)); break;
          // Repeated outcomes accumulate in wire order, while a repeated tag 1, 3 or 4 overwrites
          // the earlier value.
          case 2: builder.outcomes.add(Argument.ADAPTER.decode(reader)); break;
          case 3: builder.printable(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.updater_argument(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unknown tags are read by their wire type and kept, so encode can write them back out
            // later.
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
    public ChooseListPage redact(ChooseListPage value) {
      Builder builder = value.newBuilder();
      // The required choose_list is replaced by its redacted form and each outcome is redacted;
      // printable and updater_argument stay as they are, and unknown fields are removed.
      builder.choose_list = ChooseList.ADAPTER.redact(builder.choose_list);
      Internal.redactElements(builder.outcomes, Argument.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
