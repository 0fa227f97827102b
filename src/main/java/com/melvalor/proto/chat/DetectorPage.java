/*
 * A Wire protobuf message holding a nested DetectorConfig, a label, a pattern, an optional
 * InputHintType and a scenario callback identifier. Instances are immutable, and changes go
 * through newBuilder, which copies every field and the unknown bytes into a Builder. That
 * Builder's build enforces the four required fields. The adapter writes fields in tag order and
 * then appends the unknown bytes. Decode funnels everything through the same Builder, so a stream
 * missing a required field fails at build instead of yielding a partial object.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.basic.DetectorConfig;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DetectorPage extends Message<DetectorPage, DetectorPage.Builder> {
  public static final ProtoAdapter<DetectorPage> ADAPTER = new ProtoAdapter_DetectorPage();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_LABEL = "";

  public static final String DEFAULT_PATTERN = "";

  /**
   * This is only a declared default. A page decoded without tag 4 keeps input_type null, not this
   * value.
   */
  public static final InputHintType DEFAULT_INPUT_TYPE = InputHintType.Any;

  public static final String DEFAULT_SCENARIO_CALLBACK_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.basic.DetectorConfig#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final DetectorConfig config;

  /**
   * Detector label
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String label;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String pattern;

  /**
   * Optional field in which null means absent. equals, hashCode, toString and the adapter each
   * check for null before using it.
   */
  @WireField(
      tag = 4,
      adapter = "com.melvalor.proto.chat.InputHintType#ADAPTER"
  )
  public final InputHintType input_type;

  /**
   * Scenario callback identifier.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String scenario_callback_id;

  public DetectorPage(DetectorConfig config, String label, String pattern, InputHintType input_type,
      String scenario_callback_id) {
    this(config, label, pattern, input_type, scenario_callback_id, ByteString.EMPTY);
  }

  public DetectorPage(DetectorConfig config, String label, String pattern, InputHintType input_type,
      String scenario_callback_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.config = config;
    this.label = label;
    this.pattern = pattern;
    this.input_type = input_type;
    this.scenario_callback_id = scenario_callback_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.config = config;
    builder.label = label;
    builder.pattern = pattern;
    builder.input_type = input_type;
    builder.scenario_callback_id = scenario_callback_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DetectorPage)) return false;
    DetectorPage o = (DetectorPage) other;
    // Required fields are compared with plain equals, since build rejects nulls for them. The
    // optional input_type goes through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && config.equals(o.config)
        && label.equals(o.label)
        && pattern.equals(o.pattern)
        && Internal.equals(input_type, o.input_type)
        && scenario_callback_id.equals(o.scenario_callback_id);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // page whose hash really is 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + config.hashCode();
      result = result * 37 + label.hashCode();
      result = result * 37 + pattern.hashCode();
      // An absent input_type contributes 0, so two pages that both lack it hash alike, consistent
      // with equals.
      result = result * 37 + (input_type != null ? input_type.hashCode() : 0);
      result = result * 37 + scenario_callback_id.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", config=").append(config);
    builder.append(", label=").append(label);
    builder.append(", pattern=").append(pattern);
    if (input_type != null) builder.append(", input_type=").append(input_type);
    builder.append(", scenario_callback_id=").append(scenario_callback_id);
    // Each part starts with ", ", so replacing the first two characters with the class prefix
    // yields "DetectorPage{config=..., label=..., ...}".
    return builder.replace(0, 2, "DetectorPage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DetectorPage, Builder> {
    public DetectorConfig config;

    public String label;

    public String pattern;

    public InputHintType input_type;

    public String scenario_callback_id;

    public Builder() {
    }

    public Builder config(DetectorConfig config) {
      this.config = config;
      return this;
    }

    /**
     * Detector label
     */
    public Builder label(String label) {
      this.label = label;
      return this;
    }

    public Builder pattern(String pattern) {
      this.pattern = pattern;
      return this;
    }

    public Builder input_type(InputHintType input_type) {
      this.input_type = input_type;
      return this;
    }

    /**
     * Scenario callback identifier.
     */
    public Builder scenario_callback_id(String scenario_callback_id) {
      this.scenario_callback_id = scenario_callback_id;
      return this;
    }

    @Override
    public DetectorPage build() {
      // All required fields are checked together so the thrown exception names every missing one
      // at once, not just the first.
      if (config == null
          || label == null
          || pattern == null
          || scenario_callback_id == null) {
        throw Internal.missingRequiredFields(config, "config",
            label, "label",
            pattern, "pattern",
            scenario_callback_id, "scenario_callback_id");
      }
      return new DetectorPage(config, label, pattern, input_type, scenario_callback_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DetectorPage extends ProtoAdapter<DetectorPage> {
    ProtoAdapter_DetectorPage() {
      super(FieldEncoding.LENGTH_DELIMITED, DetectorPage.class);
    }

    @Override
    public int encodedSize(DetectorPage value) {
      int size = 0;
      // Each string costs a one-byte key, a length varint and its UTF-8 bytes. For example, label
      // "ab" under tag 2 adds 1 + 1 + 2 = 4.
      size += DetectorConfig.ADAPTER.encodedSizeWithTag(1, value.config);
      size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.label);
      size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.pattern);
      size += value.input_type != null ? InputHintType.ADAPTER.encodedSizeWithTag(4, value.input_type) : 0;
      size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.scenario_callback_id);
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, DetectorPage value) throws IOException {
      DetectorConfig.ADAPTER.encodeWithTag(writer, 1, value.config);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.label);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.pattern);
      // Tag 4 is skipped when input_type is absent, so a decoded copy gets null back and stays
      // equal to the original.
      if (value.input_type != null) InputHintType.ADAPTER.encodeWithTag(writer, 4, value.input_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.scenario_callback_id);
      // Unknown bytes go after the known fields, so a round trip keeps fields this schema does not
      // declare.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DetectorPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.config(DetectorConfig.ADAPTER.decode(reader)); break;
          case 2: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.pattern(ProtoAdapter.STRING.decode(reader)); break;
          case 4: {
            try {
              builder.input_type(InputHintType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number that InputHintType does not recognise is kept as a raw varint
              // unknown field. Re-encoding writes it back even though input_type stays null.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 5: builder.scenario_callback_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognised tags are read with the raw adapter for their wire type and preserved
            // for re-encoding.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DetectorPage redact(DetectorPage value) {
      Builder builder = value.newBuilder();
      // Only the nested config is passed through its own adapter's redaction. label, pattern,
      // input_type and the callback identifier are kept as they are, and unknown bytes are
      // dropped.
      builder.config = DetectorConfig.ADAPTER.redact(builder.config);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
