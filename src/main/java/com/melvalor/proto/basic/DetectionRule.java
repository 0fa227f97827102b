/*
 * Holds one rule as a pair of required strings, reg_exp and operator, and converts it to and from
 * the protobuf wire format. Instances are immutable, so any change goes through newBuilder(), the
 * setters and build(), and build() refuses to produce a rule with either string unset. The nested
 * adapter writes field 1, then field 2, then any unknown fields kept from decoding. decode() feeds
 * a Builder tag by tag, so those unknown fields survive a round trip.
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

import okio.ByteString;

public final class DetectionRule extends Message<DetectionRule, DetectionRule.Builder> {
  public static final ProtoAdapter<DetectionRule> ADAPTER = new ProtoAdapter_DetectionRule();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the builder or the decoder: an unset reg_exp or operator
   * stays null, and build() rejects it.
   */
  public static final String DEFAULT_REG_EXP = "";

  public static final String DEFAULT_OPERATOR = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String reg_exp;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String operator;

  public DetectionRule(String reg_exp, String operator) {
    this(reg_exp, operator, ByteString.EMPTY);
  }

  public DetectionRule(String reg_exp, String operator, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.reg_exp = reg_exp;
    this.operator = operator;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.reg_exp = reg_exp;
    builder.operator = operator;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DetectionRule)) return false;
    DetectionRule o = (DetectionRule) other;
    // Unknown fields take part in equality, so two rules with the same strings but different
    // preserved unknown bytes compare unequal.
    return unknownFields().equals(o.unknownFields())
        && reg_exp.equals(o.reg_exp)
        && operator.equals(o.operator);
  }

  @Override
  public int hashCode() {
    // hashCode is the inherited cache, where 0 means not yet computed, so a result that happens to
    // be 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + reg_exp.hashCode();
      result = result * 37 + operator.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", reg_exp=").append(reg_exp);
    builder.append(", operator=").append(operator);
    // Each field is written with a leading ", ", and replacing the first two characters swaps that
    // separator for the class prefix: reg_exp "x" and operator "y" give DetectionRule{reg_exp=x,
    // operator=y}.
    return builder.replace(0, 2, "DetectionRule{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DetectionRule, Builder> {
    public String reg_exp;

    public String operator;

    public Builder() {
    }

    public Builder reg_exp(String reg_exp) {
      this.reg_exp = reg_exp;
      return this;
    }

    public Builder operator(String operator) {
      this.operator = operator;
      return this;
    }

    @Override
    public DetectionRule build() {
      // Both fields are required, so a decoded message missing tag 1 or tag 2 fails here, and
      // Internal.missingRequiredFields names the absent fields.
      if (reg_exp == null
          || operator == null) {
        throw Internal.missingRequiredFields(reg_exp, "reg_exp",
            operator, "operator");
      }
      return new DetectionRule(reg_exp, operator, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DetectionRule extends ProtoAdapter<DetectionRule> {
    ProtoAdapter_DetectionRule() {
      super(FieldEncoding.LENGTH_DELIMITED, DetectionRule.class);
    }

    @Override
    public int encodedSize(DetectionRule value) {
      // This must match encode() byte for byte. For tags below 16 a string costs one key byte, a
      // varint length and its UTF-8 bytes, so reg_exp "a.*" costs 1 + 1 + 3 = 5 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.reg_exp)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.operator)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DetectionRule value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reg_exp);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.operator);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DetectionRule decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message. A repeated tag 1 or 2 simply overwrites
      // the builder's value, so the last one read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.reg_exp(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.operator(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognised tags are read with the raw adapter for their wire type and kept, so
            // encode() writes them back after the known fields.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DetectionRule redact(DetectionRule value) {
      // No field of this message is marked for redaction, so redaction only drops the preserved
      // unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
