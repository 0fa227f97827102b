/*
 * Groups two repeated lists, detection rules and operators, into one message and converts it to
 * and from the protobuf wire format. The message keeps immutable lists, while its Builder keeps
 * mutable ones that decode() appends to, one element per occurrence of tag 1 or tag 2. Encoding
 * hands each element to DetectionRule.ADAPTER or Operator.ADAPTER and then writes back any unknown
 * fields kept from decoding. Neither list is required, so an empty input decodes to a config with
 * two empty lists.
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

public final class DetectorConfig extends Message<DetectorConfig, DetectorConfig.Builder> {
  public static final ProtoAdapter<DetectorConfig> ADAPTER = new ProtoAdapter_DetectorConfig();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.basic.DetectionRule#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<DetectionRule> rules;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.basic.Operator#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Operator> operators;

  public DetectorConfig(List<DetectionRule> rules, List<Operator> operators) {
    this(rules, operators, ByteString.EMPTY);
  }

  public DetectorConfig(List<DetectionRule> rules, List<Operator> operators,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Internal.immutableCopyOf gives the message lists that can't be changed through it.
    // newBuilder() goes back through Internal.copyOf so that the builder gets lists it can change.
    this.rules = Internal.immutableCopyOf("rules", rules);
    this.operators = Internal.immutableCopyOf("operators", operators);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.rules = Internal.copyOf("rules", rules);
    builder.operators = Internal.copyOf("operators", operators);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DetectorConfig)) return false;
    DetectorConfig o = (DetectorConfig) other;
    // List equality is element by element and in order, so the same rules in a different order
    // make two configs unequal.
    return unknownFields().equals(o.unknownFields())
        && rules.equals(o.rules)
        && operators.equals(o.operators);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + rules.hashCode();
      result = result * 37 + operators.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Empty lists are left out. With both lists empty the StringBuilder stays empty, replace(0, 2,
    // ...) just inserts the prefix, and the result is DetectorConfig{}.
    if (!rules.isEmpty()) builder.append(", rules=").append(rules);
    if (!operators.isEmpty()) builder.append(", operators=").append(operators);
    return builder.replace(0, 2, "DetectorConfig{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DetectorConfig, Builder> {
    public List<DetectionRule> rules;

    public List<Operator> operators;

    public Builder() {
      // Starting with mutable lists lets decode() call add() on them directly, without going
      // through a setter.
      rules = Internal.newMutableList();
      operators = Internal.newMutableList();
    }

    public Builder rules(List<DetectionRule> rules) {
      // The caller's list is stored as it is after its elements are checked, so edits to that list
      // before build() show up in the message.
      Internal.checkElementsNotNull(rules);
      this.rules = rules;
      return this;
    }

    public Builder operators(List<Operator> operators) {
      Internal.checkElementsNotNull(operators);
      this.operators = operators;
      return this;
    }

    @Override
    public DetectorConfig build() {
      return new DetectorConfig(rules, operators, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DetectorConfig extends ProtoAdapter<DetectorConfig> {
    ProtoAdapter_DetectorConfig() {
      super(FieldEncoding.LENGTH_DELIMITED, DetectorConfig.class);
    }

    @Override
    public int encodedSize(DetectorConfig value) {
      // Repeated message fields are not packed: each element costs its own key byte, a length
      // varint and the element's encoded size, and an empty list costs nothing.
      return DetectionRule.ADAPTER.asRepeated().encodedSizeWithTag(1, value.rules)
          + Operator.ADAPTER.asRepeated().encodedSizeWithTag(2, value.operators)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DetectorConfig value) throws IOException {
      DetectionRule.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.rules);
      Operator.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.operators);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DetectorConfig decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence decodes one nested DetectionRule, and that rule's build() throws
          // if it lacks a required field, which fails the whole config.
          case 1: builder.rules.add(DetectionRule.ADAPTER.decode(reader)); break;
          case 2: builder.operators.add(Operator.ADAPTER.decode(reader)); break;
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
    public DetectorConfig redact(DetectorConfig value) {
      Builder builder = value.newBuilder();
      // Each element of the builder's mutable list is replaced by its own adapter's redacted form.
      // After that, the message's own unknown fields are dropped.
      Internal.redactElements(builder.rules, DetectionRule.ADAPTER);
      Internal.redactElements(builder.operators, Operator.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
