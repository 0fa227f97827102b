/*
 * Holds one category of operators as an immutable protobuf message: a required category_name (tag
 * 1), a repeated list of Operator messages (tag 2) and a required scenario_callback_id (tag 3).
 * The nested adapter reads wire bytes into a Builder tag by tag and then calls build(), which
 * rejects a message missing either required string. Encode writes the same tags in order and then
 * appends any unknown fields kept from decoding. newBuilder copies an instance back into a mutable
 * Builder; redact uses that copy to redact each Operator and strip unknown fields.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.basic.Operator;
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

/**
 * Message with list of operators
 */
public final class OperatorsPage extends Message<OperatorsPage, OperatorsPage.Builder> {
  /**
   * Single shared codec for this type; the constructors pass it to the Message base so each
   * instance can serialize itself.
   */
  public static final ProtoAdapter<OperatorsPage> ADAPTER = new ProtoAdapter_OperatorsPage();

  private static final long serialVersionUID = 0L;

  /**
   * Not read by the constructors or build(); a missing category_name makes build() throw rather
   * than fall back to this value.
   */
  public static final String DEFAULT_CATEGORY_NAME = "";

  public static final String DEFAULT_SCENARIO_CALLBACK_ID = "";

  /**
   * Category title
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String category_name;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.basic.Operator#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Operator> operators;

  /**
   * Identifier of callback for scenario
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String scenario_callback_id;

  public OperatorsPage(String category_name, List<Operator> operators,
      String scenario_callback_id) {
    // Convenience form for messages built in code: no unknown fields are attached, so encoding
    // writes only the three known tags.
    this(category_name, operators, scenario_callback_id, ByteString.EMPTY);
  }

  public OperatorsPage(String category_name, List<Operator> operators,
      String scenario_callback_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.category_name = category_name;
    // Stores an unmodifiable copy, so later changes to the caller's list or to a Builder's list do
    // not reach this message.
    this.operators = Internal.immutableCopyOf("operators", operators);
    this.scenario_callback_id = scenario_callback_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.category_name = category_name;
    // Gives the builder its own mutable copy, so appending to or redacting builder.operators
    // leaves this instance untouched.
    builder.operators = Internal.copyOf("operators", operators);
    builder.scenario_callback_id = scenario_callback_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OperatorsPage)) return false;
    OperatorsPage o = (OperatorsPage) other;
    return unknownFields().equals(o.unknownFields())
        && category_name.equals(o.category_name)
        && operators.equals(o.operators)
        && scenario_callback_id.equals(o.scenario_callback_id);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base-class field, with 0 meaning not yet computed; a value whose
    // hash really is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + category_name.hashCode();
      result = result * 37 + operators.hashCode();
      result = result * 37 + scenario_callback_id.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each part starts with ", " and the first two characters are later replaced by the class
    // name, e.g. category_name "A", no operators and id "x" give OperatorsPage{category_name=A,
    // scenario_callback_id=x}.
    builder.append(", category_name=").append(category_name);
    if (!operators.isEmpty()) builder.append(", operators=").append(operators);
    builder.append(", scenario_callback_id=").append(scenario_callback_id);
    return builder.replace(0, 2, "OperatorsPage{").append('}').toString();
  }

  private static final class ProtoAdapter_OperatorsPage extends ProtoAdapter<OperatorsPage> {
    ProtoAdapter_OperatorsPage() {
      // LENGTH_DELIMITED because a whole message is written as a length-prefixed block when it is
      // nested in another message.
      super(FieldEncoding.LENGTH_DELIMITED, OperatorsPage.class);
    }

    @Override
    public int encodedSize(OperatorsPage value) {
      // Must add up exactly what encode writes, tag for tag, including the raw unknown-field
      // bytes, because this size becomes the length prefix when the message is nested.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.category_name)
          + Operator.ADAPTER.asRepeated().encodedSizeWithTag(2, value.operators)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.scenario_callback_id)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, OperatorsPage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.category_name);
      Operator.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.operators);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.scenario_callback_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public OperatorsPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; a repeated string tag keeps the
      // last value read, while each tag 2 appends another Operator.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.category_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.operators.add(Operator.ADAPTER.decode(reader)); break;
          case 3: builder.scenario_callback_id(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognised tags are read with the adapter for their wire encoding and kept, so
          // re-encoding carries them through after the known fields.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 or tag 3 never appeared, so a decoded page always has both strings.
      return builder.build();
    }

    @Override
    public OperatorsPage redact(OperatorsPage value) {
      Builder builder = value.newBuilder();
      // Replaces each operator in the copied list with its redacted form; the two strings are kept
      // as they are.
      Internal.redactElements(builder.operators, Operator.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<OperatorsPage, Builder> {
    public String category_name;

    public List<Operator> operators;

    public String scenario_callback_id;

    public Builder() {
      // Starts empty so decode can append operators without a null check.
      operators = Internal.newMutableList();
    }

    /**
     * Category title
     */
    public Builder category_name(String category_name) {
      this.category_name = category_name;
      return this;
    }

    public Builder operators(List<Operator> operators) {
      // Throws if the list holds a null element; the list itself is stored by reference, not
      // copied, until build() makes its own copy.
      Internal.checkElementsNotNull(operators);
      this.operators = operators;
      return this;
    }

    /**
     * Identifier of callback for scenario
     */
    public Builder scenario_callback_id(String scenario_callback_id) {
      this.scenario_callback_id = scenario_callback_id;
      return this;
    }

    @Override
    public OperatorsPage build() {
      // Both required strings are checked together, so the exception names every missing field at
      // once.
      if (category_name == null
          || scenario_callback_id == null) {
        throw Internal.missingRequiredFields(category_name, "category_name",
            scenario_callback_id, "scenario_callback_id");
      }
      return new OperatorsPage(category_name, operators, scenario_callback_id, super.buildUnknownFields());
    }
  }
}
