/*
 * Defines an immutable Wire protobuf message that holds terminal, retailer and location strings,
 * six repeated lists of nested messages, a required currency and receipt template id, and an
 * optional admin password. Instances come from the Builder, whose build() rejects missing required
 * fields, or from ProtoAdapter_Config.decode, which fills a Builder tag by tag and then calls
 * build(). newBuilder() turns a message back into a mutable Builder; redact and callers use it to
 * derive changed copies. encode and encodedSize walk the fields in the same tag order and must
 * stay in step. Unknown tags read by decode are kept and written back after the known fields.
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
import java.util.List;

import okio.ByteString;

public final class Config extends Message<Config, Config.Builder> {
  /**
   * Shared adapter handed to every instance through super(ADAPTER, ...) and named by other
   * messages' WireField annotations when a Config is nested inside them.
   */
  public static final ProtoAdapter<Config> ADAPTER = new ProtoAdapter_Config();

  public static final String DEFAULT_TERMINAL_NAME = "";

  public static final String DEFAULT_RETAILER_NAME = "";

  public static final String DEFAULT_LOCATION = "";

  public static final Long DEFAULT_DEFAULT_RECEIPT_TEMPLATE_ID = 0L;

  public static final String DEFAULT_ADMIN_PASSWORD = "";

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String terminal_name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String retailer_name;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String location;

  /**
   * Each element is written as its own tag-4 record and read back in order. An empty list writes
   * nothing, and it is omitted from toString.
   */
  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.offlinesales.PinCodeProfile#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PinCodeProfile> pin_code_profiles;

  @WireField(
      tag = 5,
      adapter = "com.melvalor.proto.offlinesales.Operator#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Operator> operators;

  @WireField(
      tag = 6,
      adapter = "com.melvalor.proto.offlinesales.PriceList#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PriceList> price_lists;

  @WireField(
      tag = 7,
      adapter = "com.melvalor.proto.offlinesales.PriceListItem#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PriceListItem> price_list_items;

  @WireField(
      tag = 8,
      adapter = "com.melvalor.proto.offlinesales.NamedTemplate#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<NamedTemplate> templates;

  @WireField(
      tag = 9,
      adapter = "com.melvalor.proto.offlinesales.TemplateMacro#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<TemplateMacro> macros;

  @WireField(
      tag = 10,
      adapter = "com.melvalor.proto.offlinesales.Currency#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Currency default_currency;

  /**
   * A uint64 on the wire held in a signed Long, so values above Long.MAX_VALUE show up as negative
   * numbers in Java.
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long default_receipt_template_id;

  /**
   * Optional field: null means absent. equals, hashCode, encodedSize and encode each handle null
   * separately, and redact sets it back to null.
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String admin_password;

  public Config(String terminal_name, String retailer_name, String location,
      List<PinCodeProfile> pin_code_profiles, List<Operator> operators,
      List<PriceList> price_lists, List<PriceListItem> price_list_items,
      List<NamedTemplate> templates, List<TemplateMacro> macros, Currency default_currency,
      Long default_receipt_template_id, String admin_password) {
    this(terminal_name, retailer_name, location, pin_code_profiles, operators, price_lists, price_list_items, templates, macros, default_currency, default_receipt_template_id, admin_password, ByteString.EMPTY);
  }

  /**
   * Scalars are stored as given and are not checked here, but equals and hashCode dereference the
   * required ones, so they must be non-null; build() ensures this. Each list is kept as an
   * immutable copy, so later changes to the passed list, such as a builder's list, do not reach
   * this message.
   */
  public Config(String terminal_name, String retailer_name, String location,
      List<PinCodeProfile> pin_code_profiles, List<Operator> operators,
      List<PriceList> price_lists, List<PriceListItem> price_list_items,
      List<NamedTemplate> templates, List<TemplateMacro> macros, Currency default_currency,
      Long default_receipt_template_id, String admin_password, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.terminal_name = terminal_name;
    this.retailer_name = retailer_name;
    this.location = location;
    this.pin_code_profiles = Internal.immutableCopyOf("pin_code_profiles", pin_code_profiles);
    this.operators = Internal.immutableCopyOf("operators", operators);
    this.price_lists = Internal.immutableCopyOf("price_lists", price_lists);
    this.price_list_items = Internal.immutableCopyOf("price_list_items", price_list_items);
    this.templates = Internal.immutableCopyOf("templates", templates);
    this.macros = Internal.immutableCopyOf("macros", macros);
    this.default_currency = default_currency;
    this.default_receipt_template_id = default_receipt_template_id;
    this.admin_password = admin_password;
  }

  /**
   * The lists are copied into mutable lists so edits on the builder leave this message unchanged.
   * Strings and nested messages are immutable and are shared as they are. Unknown fields are
   * carried over so a rebuilt message re-encodes them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.terminal_name = terminal_name;
    builder.retailer_name = retailer_name;
    builder.location = location;
    builder.pin_code_profiles = Internal.copyOf("pin_code_profiles", pin_code_profiles);
    builder.operators = Internal.copyOf("operators", operators);
    builder.price_lists = Internal.copyOf("price_lists", price_lists);
    builder.price_list_items = Internal.copyOf("price_list_items", price_list_items);
    builder.templates = Internal.copyOf("templates", templates);
    builder.macros = Internal.copyOf("macros", macros);
    builder.default_currency = default_currency;
    builder.default_receipt_template_id = default_receipt_template_id;
    builder.admin_password = admin_password;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Config)) return false;
    Config o = (Config) other;
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different unknown tags are not equal. Only admin_password goes through the null-tolerant
    // Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && terminal_name.equals(o.terminal_name)
        && retailer_name.equals(o.retailer_name)
        && location.equals(o.location)
        && pin_code_profiles.equals(o.pin_code_profiles)
        && operators.equals(o.operators)
        && price_lists.equals(o.price_lists)
        && price_list_items.equals(o.price_list_items)
        && templates.equals(o.templates)
        && macros.equals(o.macros)
        && default_currency.equals(o.default_currency)
        && default_receipt_template_id.equals(o.default_receipt_template_id)
        && Internal.equals(admin_password, o.admin_password);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
    // message whose hash really is 0 is recomputed on each call. Each step multiplies by 37 and
    // adds the next field: unknown-field hash h gives h*37 + terminal_name.hashCode(), and so on.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + terminal_name.hashCode();
      result = result * 37 + retailer_name.hashCode();
      result = result * 37 + location.hashCode();
      result = result * 37 + pin_code_profiles.hashCode();
      result = result * 37 + operators.hashCode();
      result = result * 37 + price_lists.hashCode();
      result = result * 37 + price_list_items.hashCode();
      result = result * 37 + templates.hashCode();
      result = result * 37 + macros.hashCode();
      result = result * 37 + default_currency.hashCode();
      result = result * 37 + default_receipt_template_id.hashCode();
      result = result * 37 + (admin_password != null ? admin_password.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every fragment starts with ", ". The final replace swaps the first two characters for the
    // class name, so ", terminal_name=T, ..." becomes "Config{terminal_name=T, ...}".
    builder.append(", terminal_name=").append(terminal_name);
    builder.append(", retailer_name=").append(retailer_name);
    builder.append(", location=").append(location);
    if (!pin_code_profiles.isEmpty()) builder.append(", pin_code_profiles=").append(pin_code_profiles);
    if (!operators.isEmpty()) builder.append(", operators=").append(operators);
    if (!price_lists.isEmpty()) builder.append(", price_lists=").append(price_lists);
    if (!price_list_items.isEmpty()) builder.append(", price_list_items=").append(price_list_items);
    if (!templates.isEmpty()) builder.append(", templates=").append(templates);
    if (!macros.isEmpty()) builder.append(", macros=").append(macros);
    builder.append(", default_currency=").append(default_currency);
    builder.append(", default_receipt_template_id=").append(default_receipt_template_id);
    // A set password is shown only as a mask, never as its value.
    if (admin_password != null) builder.append(", admin_password=██");
    return builder.replace(0, 2, "Config{").append('}').toString();
  }

  /**
   * Mutable holder with public fields. Setters return this so calls can be chained, and nothing is
   * validated until build().
   */
  public static final class Builder extends Message.Builder<Config, Builder> {
    public String terminal_name;

    public String retailer_name;

    public String location;

    public List<PinCodeProfile> pin_code_profiles;

    public List<Operator> operators;

    public List<PriceList> price_lists;

    public List<PriceListItem> price_list_items;

    public List<NamedTemplate> templates;

    public List<TemplateMacro> macros;

    public Currency default_currency;

    public Long default_receipt_template_id;

    public String admin_password;

    /**
     * Lists start empty and mutable, because decode appends to them directly rather than through
     * the list setters.
     */
    public Builder() {
      pin_code_profiles = Internal.newMutableList();
      operators = Internal.newMutableList();
      price_lists = Internal.newMutableList();
      price_list_items = Internal.newMutableList();
      templates = Internal.newMutableList();
      macros = Internal.newMutableList();
    }

    public Builder terminal_name(String terminal_name) {
      this.terminal_name = terminal_name;
      return this;
    }

    public Builder retailer_name(String retailer_name) {
      this.retailer_name = retailer_name;
      return this;
    }

    public Builder location(String location) {
      this.location = location;
      return this;
    }

    /**
     * Rejects a list containing null, then keeps the caller's list itself rather than a copy.
     * Changes the caller makes to it before build() therefore show up in the built message.
     */
    public Builder pin_code_profiles(List<PinCodeProfile> pin_code_profiles) {
      Internal.checkElementsNotNull(pin_code_profiles);
      this.pin_code_profiles = pin_code_profiles;
      return this;
    }

    public Builder operators(List<Operator> operators) {
      Internal.checkElementsNotNull(operators);
      this.operators = operators;
      return this;
    }

    public Builder price_lists(List<PriceList> price_lists) {
      Internal.checkElementsNotNull(price_lists);
      this.price_lists = price_lists;
      return this;
    }

    public Builder price_list_items(List<PriceListItem> price_list_items) {
      Internal.checkElementsNotNull(price_list_items);
      this.price_list_items = price_list_items;
      return this;
    }

    public Builder templates(List<NamedTemplate> templates) {
      Internal.checkElementsNotNull(templates);
      this.templates = templates;
      return this;
    }

    public Builder macros(List<TemplateMacro> macros) {
      Internal.checkElementsNotNull(macros);
      this.macros = macros;
      return this;
    }

    public Builder default_currency(Currency default_currency) {
      this.default_currency = default_currency;
      return this;
    }

    public Builder default_receipt_template_id(Long default_receipt_template_id) {
      this.default_receipt_template_id = default_receipt_template_id;
      return this;
    }

    public Builder admin_password(String admin_password) {
      this.admin_password = admin_password;
      return this;
    }

    @Override
    public Config build() {
      // Only the five required fields are checked; empty lists and a null admin_password are
      // allowed. If only location is null, the exception names just location.
      if (terminal_name == null
          || retailer_name == null
          || location == null
          || default_currency == null
          || default_receipt_template_id == null) {
        throw Internal.missingRequiredFields(terminal_name, "terminal_name",
            retailer_name, "retailer_name",
            location, "location",
            default_currency, "default_currency",
            default_receipt_template_id, "default_receipt_template_id");
      }
      // Unknown fields collected by addUnknownField during decode, or copied in by newBuilder, are
      // attached here.
      return new Config(terminal_name, retailer_name, location, pin_code_profiles, operators, price_lists, price_list_items, templates, macros, default_currency, default_receipt_template_id, admin_password, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Config extends ProtoAdapter<Config> {
    ProtoAdapter_Config() {
      // LENGTH_DELIMITED because a Config nested in another message is written as a
      // length-prefixed byte block.
      super(FieldEncoding.LENGTH_DELIMITED, Config.class);
    }

    @Override
    public int encodedSize(Config value) {
      // Must add up to exactly what encode writes. Empty repeated lists contribute 0, the optional
      // password counts only when non-null, and the raw unknown bytes are added unchanged.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.terminal_name)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.retailer_name)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.location)
          + PinCodeProfile.ADAPTER.asRepeated().encodedSizeWithTag(4, value.pin_code_profiles)
          + Operator.ADAPTER.asRepeated().encodedSizeWithTag(5, value.operators)
          + PriceList.ADAPTER.asRepeated().encodedSizeWithTag(6, value.price_lists)
          + PriceListItem.ADAPTER.asRepeated().encodedSizeWithTag(7, value.price_list_items)
          + NamedTemplate.ADAPTER.asRepeated().encodedSizeWithTag(8, value.templates)
          + TemplateMacro.ADAPTER.asRepeated().encodedSizeWithTag(9, value.macros)
          + Currency.ADAPTER.encodedSizeWithTag(10, value.default_currency)
          + ProtoAdapter.UINT64.encodedSizeWithTag(11, value.default_receipt_template_id)
          + (value.admin_password != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.admin_password) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Config value) throws IOException {
      // Known fields go out in ascending tag order. The unknown-field bytes are written last,
      // already holding their own tags.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.terminal_name);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.retailer_name);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.location);
      PinCodeProfile.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.pin_code_profiles);
      Operator.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.operators);
      PriceList.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.price_lists);
      PriceListItem.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.price_list_items);
      NamedTemplate.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.templates);
      TemplateMacro.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.macros);
      Currency.ADAPTER.encodeWithTag(writer, 10, value.default_currency);
      ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.default_receipt_template_id);
      if (value.admin_password != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.admin_password);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Config decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the loop; nextTag returns
      // -1 once this message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a scalar tag appears more than once, the later value overwrites the earlier one,
          // whereas the repeated tags 4 to 9 append.
          case 1: builder.terminal_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.retailer_name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.location(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.pin_code_profiles.add(PinCodeProfile.ADAPTER.decode(reader)); break;
          case 5: builder.operators.add(Operator.ADAPTER.decode(reader)); break;
          case 6: builder.price_lists.add(PriceList.ADAPTER.decode(reader)); break;
          case 7: builder.price_list_items.add(PriceListItem.ADAPTER.decode(reader)); break;
          case 8: builder.templates.add(NamedTemplate.ADAPTER.decode(reader)); break;
          case 9: builder.macros.add(TemplateMacro.ADAPTER.decode(reader)); break;
          case 10: builder.default_currency(Currency.ADAPTER.decode(reader)); break;
          case 11: builder.default_receipt_template_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 12: builder.admin_password(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unknown tag is read with the raw adapter for its wire encoding and stored, so
            // re-encoding the message keeps it.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws if the input lacked any required field, so a partial message never escapes
      // decode.
      return builder.build();
    }

    /**
     * The nested messages and lists go through their own adapters; admin_password is cleared, and
     * the other string fields are left as they are.
     */
    @Override
    public Config redact(Config value) {
      // newBuilder gives mutable list copies, so the elements can be replaced in place without
      // touching the original message.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.pin_code_profiles, PinCodeProfile.ADAPTER);
      Internal.redactElements(builder.operators, Operator.ADAPTER);
      Internal.redactElements(builder.price_lists, PriceList.ADAPTER);
      Internal.redactElements(builder.price_list_items, PriceListItem.ADAPTER);
      Internal.redactElements(builder.templates, NamedTemplate.ADAPTER);
      Internal.redactElements(builder.macros, TemplateMacro.ADAPTER);
      builder.default_currency = Currency.ADAPTER.redact(builder.default_currency);
      builder.admin_password = null;
      // Unknown fields are dropped, since their content cannot be inspected. The required strings
      // are untouched, so build() still succeeds.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
