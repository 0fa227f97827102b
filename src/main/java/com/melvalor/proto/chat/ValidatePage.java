/*
 * Holds an immutable protobuf message of eleven fields, four of them required (tags 1, 3, 7 and
 * 8), and converts it to and from the wire format through the Wire library. Instances come from
 * the public constructors or from Builder.build(), which refuses to produce a message while a
 * required field is null. Decoding fills the same builder, so bytes that lack a required tag fail
 * to decode. The nested adapter keeps encodedSize and encode in step, writing each optional string
 * only when it is non-null. It carries any tag it does not know as unknown fields, so those
 * survive a decode and encode round trip, and equals, hashCode and toString all expect the four
 * required fields to be non-null.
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

public final class ValidatePage extends Message<ValidatePage, ValidatePage.Builder> {
  /**
   * Shared codec passed to the base class and used by callers to encode and decode; it is set
   * during class initialisation, before any instance exists, so super(ADAPTER, ...) never receives
   * null.
   */
  public static final ProtoAdapter<ValidatePage> ADAPTER = new ProtoAdapter_ValidatePage();

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ values are not applied by build() or decode: an optional field absent from the
   * bytes stays null in the message rather than taking its default.
   */
  public static final Boolean DEFAULT_SUCCESS_CONFIRM = false;

  public static final String DEFAULT_CONFIRM_TITLE = "";

  public static final Boolean DEFAULT_PRINT_VALIDATION_RESULT = false;

  public static final String DEFAULT_VALIDATION_RESULT_LABEL = "";

  public static final String DEFAULT_PASS_VALIDATION_ARGS_WITH_PREFIX = "";

  public static final String DEFAULT_VALIDATION_RESULT_FORMAT = "";

  public static final String DEFAULT_WAIT_MESSAGE = "";

  public static final String DEFAULT_VALIDATE_CALLBACK_ID = "";

  public static final String DEFAULT_SEND_AMOUNT_AS = "";

  public static final String DEFAULT_ON_INVALID_CUSTOMER = "";

  public static final String DEFAULT_ON_VALID_CUSTOMER = "";

  /**
   * Required: build() throws while it is null, and encode writes it as tag 1 whenever it is
   * non-null, including when it is false.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean success_confirm;

  /**
   * Confirmation dialog title
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String confirm_title;

  /**
   * Required like success_confirm and written as tag 3, so every built message carries both
   * booleans on the wire.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean print_validation_result;

  /**
   * Label of the printed validation result
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String validation_result_label;

  /**
   * Optional string at tag 5: null means absent, and encode, encodedSize and toString all skip it.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String pass_validation_args_with_prefix;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String validation_result_format;

  /**
   * Message to show while waiting
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String wait_message;

  /**
   * Required tag 8; equals and hashCode call methods on it directly, so it must be non-null.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String validate_callback_id;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String send_amount_as;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String on_invalid_customer;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String on_valid_customer;

  /**
   * Convenience constructor with no unknown fields; it does not check the four required fields, so
   * a null passed for one of them makes equals and hashCode throw NullPointerException.
   */
  public ValidatePage(Boolean success_confirm, String confirm_title,
      Boolean print_validation_result, String validation_result_label,
      String pass_validation_args_with_prefix, String validation_result_format, String wait_message,
      String validate_callback_id, String send_amount_as, String on_invalid_customer,
      String on_valid_customer) {
    this(success_confirm, confirm_title, print_validation_result, validation_result_label, pass_validation_args_with_prefix, validation_result_format, wait_message, validate_callback_id, send_amount_as, on_invalid_customer, on_valid_customer, ByteString.EMPTY);
  }

  /**
   * Full constructor: unknownFields holds the bytes of unrecognised tags read by decode, so encode
   * can write them out again; every argument is stored as given.
   */
  public ValidatePage(Boolean success_confirm, String confirm_title,
      Boolean print_validation_result, String validation_result_label,
      String pass_validation_args_with_prefix, String validation_result_format, String wait_message,
      String validate_callback_id, String send_amount_as, String on_invalid_customer,
      String on_valid_customer, ByteString unknownFields) {
    // The Wire Message base keeps the adapter and the unknown bytes and returns the bytes from
    // unknownFields().
    super(ADAPTER, unknownFields);
    this.success_confirm = success_confirm;
    this.confirm_title = confirm_title;
    this.print_validation_result = print_validation_result;
    this.validation_result_label = validation_result_label;
    this.pass_validation_args_with_prefix = pass_validation_args_with_prefix;
    this.validation_result_format = validation_result_format;
    this.wait_message = wait_message;
    this.validate_callback_id = validate_callback_id;
    this.send_amount_as = send_amount_as;
    this.on_invalid_customer = on_invalid_customer;
    this.on_valid_customer = on_valid_customer;
  }

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so a changed copy can be made
   * without touching this immutable instance; redact relies on this copy.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.success_confirm = success_confirm;
    builder.confirm_title = confirm_title;
    builder.print_validation_result = print_validation_result;
    builder.validation_result_label = validation_result_label;
    builder.pass_validation_args_with_prefix = pass_validation_args_with_prefix;
    builder.validation_result_format = validation_result_format;
    builder.wait_message = wait_message;
    builder.validate_callback_id = validate_callback_id;
    builder.send_amount_as = send_amount_as;
    builder.on_invalid_customer = on_invalid_customer;
    builder.on_valid_customer = on_valid_customer;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ValidatePage)) return false;
    ValidatePage o = (ValidatePage) other;
    // Unknown fields take part in equality, so two messages with equal known fields but different
    // extra tags are unequal; the four required fields use equals directly, while optional ones go
    // through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && success_confirm.equals(o.success_confirm)
        && Internal.equals(confirm_title, o.confirm_title)
        && print_validation_result.equals(o.print_validation_result)
        && Internal.equals(validation_result_label, o.validation_result_label)
        && Internal.equals(pass_validation_args_with_prefix, o.pass_validation_args_with_prefix)
        && Internal.equals(validation_result_format, o.validation_result_format)
        && wait_message.equals(o.wait_message)
        && validate_callback_id.equals(o.validate_callback_id)
        && Internal.equals(send_amount_as, o.send_amount_as)
        && Internal.equals(on_invalid_customer, o.on_invalid_customer)
        && Internal.equals(on_valid_customer, o.on_valid_customer);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field in the Message base, and 0 means "not computed yet", so a message
    // whose hash really works out to 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + success_confirm.hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, and a null
      // optional adds 0; for example, a running value R and confirm_title "ab" (String hash 3105)
      // give R*37+3105.
      result = result * 37 + (confirm_title != null ? confirm_title.hashCode() : 0);
      result = result * 37 + print_validation_result.hashCode();
      result = result * 37 + (validation_result_label != null ? validation_result_label.hashCode() : 0);
      result = result * 37 + (pass_validation_args_with_prefix != null ? pass_validation_args_with_prefix.hashCode() : 0);
      result = result * 37 + (validation_result_format != null ? validation_result_format.hashCode() : 0);
      result = result * 37 + wait_message.hashCode();
      result = result * 37 + validate_callback_id.hashCode();
      result = result * 37 + (send_amount_as != null ? send_amount_as.hashCode() : 0);
      result = result * 37 + (on_invalid_customer != null ? on_invalid_customer.hashCode() : 0);
      result = result * 37 + (on_valid_customer != null ? on_valid_customer.hashCode() : 0);
      // The cache is written only after the full sum is built, so a reader never sees a partial
      // value.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", success_confirm=").append(success_confirm);
    // Null optionals are left out of the text entirely, while required fields are always printed.
    if (confirm_title != null) builder.append(", confirm_title=").append(confirm_title);
    builder.append(", print_validation_result=").append(print_validation_result);
    if (validation_result_label != null) builder.append(", validation_result_label=").append(validation_result_label);
    if (pass_validation_args_with_prefix != null) builder.append(", pass_validation_args_with_prefix=").append(pass_validation_args_with_prefix);
    if (validation_result_format != null) builder.append(", validation_result_format=").append(validation_result_format);
    builder.append(", wait_message=").append(wait_message);
    builder.append(", validate_callback_id=").append(validate_callback_id);
    if (send_amount_as != null) builder.append(", send_amount_as=").append(send_amount_as);
    if (on_invalid_customer != null) builder.append(", on_invalid_customer=").append(on_invalid_customer);
    if (on_valid_customer != null) builder.append(", on_valid_customer=").append(on_valid_customer);
    // Every part starts with ", ", and the first two characters are then replaced by the class
    // name; for example, only required fields true, false, "Wait" and "id" give
    // "ValidatePage{success_confirm=true, print_validation_result=false, wait_message=Wait,
    // validate_callback_id=id}".
    return builder.replace(0, 2, "ValidatePage{").append('}').toString();
  }

  /**
   * A length-delimited adapter, so a ValidatePage nested inside another message is written as a
   * length-prefixed field.
   */
  private static final class ProtoAdapter_ValidatePage extends ProtoAdapter<ValidatePage> {
    ProtoAdapter_ValidatePage() {
      super(FieldEncoding.LENGTH_DELIMITED, ValidatePage.class);
    }

    @Override
    public int encodedSize(ValidatePage value) {
      // Must add up to exactly the bytes encode writes, because nested messages are prefixed with
      // this length; for example, success_confirm true costs 2 bytes (key 8 and value 1), and
      // wait_message "Wait" costs 6 (key 58, length 4 and four characters).
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success_confirm)
          + (value.confirm_title != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.confirm_title) : 0)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.print_validation_result)
          + (value.validation_result_label != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.validation_result_label) : 0)
          + (value.pass_validation_args_with_prefix != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.pass_validation_args_with_prefix) : 0)
          + (value.validation_result_format != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.validation_result_format) : 0)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.wait_message)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.validate_callback_id)
          + (value.send_amount_as != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.send_amount_as) : 0)
          + (value.on_invalid_customer != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.on_invalid_customer) : 0)
          + (value.on_valid_customer != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.on_valid_customer) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ValidatePage value) throws IOException {
      // Fields are written in tag order and the unknown bytes come last; an optional left out
      // because it is null is read back as null by decode.
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success_confirm);
      if (value.confirm_title != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.confirm_title);
      }
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.print_validation_result);
      if (value.validation_result_label != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.validation_result_label);
      }
      if (value.pass_validation_args_with_prefix != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.pass_validation_args_with_prefix);
      }
      if (value.validation_result_format != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.validation_result_format);
      }
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.wait_message);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.validate_callback_id);
      if (value.send_amount_as != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.send_amount_as);
      }
      if (value.on_invalid_customer != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.on_invalid_customer);
      }
      if (value.on_valid_customer != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.on_valid_customer);
      }
      // Writes the unrecognised tags out again unchanged, which keeps them across a decode and
      // encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ValidatePage decode(ProtoReader reader) throws IOException {
      // Starts from an empty builder, so any field whose tag never appears in the input stays
      // null.
      Builder builder = new Builder();
      // The token marks where this message ends: nextTag returns -1 at that point, and endMessage
      // must then get the same token back.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag calls the setter again, so the last occurrence in the input wins.
          case 1: builder.success_confirm(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.confirm_title(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.print_validation_result(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.validation_result_label(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.pass_validation_args_with_prefix(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.validation_result_format(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.wait_message(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.validate_callback_id(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.send_amount_as(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.on_invalid_customer(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.on_valid_customer(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // For an unknown tag, the raw adapter chosen by its wire encoding reads the whole
            // value, so the reader stays lined up with the next tag, and the value is kept as an
            // unknown field.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws through build() when any of tags 1, 3, 7 or 8 was missing from the input.
      return builder.build();
    }

    @Override
    public ValidatePage redact(ValidatePage value) {
      // Redaction keeps every known field, since none here is marked as redacted, and drops only
      // the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable collector used by decode and newBuilder; every field starts null and is not checked
   * until build().
   */
  public static final class Builder extends Message.Builder<ValidatePage, Builder> {
    public Boolean success_confirm;

    public String confirm_title;

    public Boolean print_validation_result;

    public String validation_result_label;

    public String pass_validation_args_with_prefix;

    public String validation_result_format;

    public String wait_message;

    public String validate_callback_id;

    public String send_amount_as;

    public String on_invalid_customer;

    public String on_valid_customer;

    public Builder() {
    }

    /**
     * Each setter stores its argument as given, null included, and returns this so calls can be
     * chained.
     */
    public Builder success_confirm(Boolean success_confirm) {
      this.success_confirm = success_confirm;
      return this;
    }

    /**
     * Confirmation dialog title
     */
    public Builder confirm_title(String confirm_title) {
      this.confirm_title = confirm_title;
      return this;
    }

    public Builder print_validation_result(Boolean print_validation_result) {
      this.print_validation_result = print_validation_result;
      return this;
    }

    /**
     * Label of the printed validation result
     */
    public Builder validation_result_label(String validation_result_label) {
      this.validation_result_label = validation_result_label;
      return this;
    }

    public Builder pass_validation_args_with_prefix(String pass_validation_args_with_prefix) {
      this.pass_validation_args_with_prefix = pass_validation_args_with_prefix;
      return this;
    }

    public Builder validation_result_format(String validation_result_format) {
      this.validation_result_format = validation_result_format;
      return this;
    }

    /**
     * Message to show while waiting
     */
    public Builder wait_message(String wait_message) {
      this.wait_message = wait_message;
      return this;
    }

    public Builder validate_callback_id(String validate_callback_id) {
      this.validate_callback_id = validate_callback_id;
      return this;
    }

    public Builder send_amount_as(String send_amount_as) {
      this.send_amount_as = send_amount_as;
      return this;
    }

    public Builder on_invalid_customer(String on_invalid_customer) {
      this.on_invalid_customer = on_invalid_customer;
      return this;
    }

    public Builder on_valid_customer(String on_valid_customer) {
      this.on_valid_customer = on_valid_customer;
      return this;
    }

    @Override
    public ValidatePage build() {
      // Only the four required fields are checked; the optional ones may stay null.
      if (success_confirm == null
          || print_validation_result == null
          || wait_message == null
          || validate_callback_id == null) {
        // missingRequiredFields takes value and name pairs and builds an exception naming the null
        // ones; for example, a builder with only success_confirm and wait_message set reports
        // print_validation_result and validate_callback_id.
        throw Internal.missingRequiredFields(success_confirm, "success_confirm",
            print_validation_result, "print_validation_result",
            wait_message, "wait_message",
            validate_callback_id, "validate_callback_id");
      }
      // buildUnknownFields returns the bytes gathered through addUnknownField and
      // addUnknownFields, so tags kept by decode or newBuilder reach the new message.
      return new ValidatePage(success_confirm, confirm_title, print_validation_result, validation_result_label, pass_validation_args_with_prefix, validation_result_format, wait_message, validate_callback_id, send_amount_as, on_invalid_customer, on_valid_customer, super.buildUnknownFields());
    }
  }
}
