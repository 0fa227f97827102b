/*
 * Represents one selectable choice as an immutable protobuf message with two required strings, id
 * (tag 1) and label (tag 2). The nested adapter decodes tags into a Builder, and build() rejects a
 * message missing either string. Encode writes both tags in order, followed by any unknown fields
 * kept from decoding. Redact only drops those unknown fields.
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

public final class Option extends Message<Option, Option.Builder> {
  public static final ProtoAdapter<Option> ADAPTER = new ProtoAdapter_Option();

  private static final long serialVersionUID = 0L;

  /**
   * Not used by build(); a missing id or label makes build() throw instead of taking this value.
   */
  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_LABEL = "";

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
  public final String label;

  public Option(String id, String label) {
    // No unknown fields are attached, so only tags 1 and 2 are encoded.
    this(id, label, ByteString.EMPTY);
  }

  public Option(String id, String label, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.label = label;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.label = label;
    // Carries unknown fields over, so a decode, edit and re-encode round trip keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Option)) return false;
    Option o = (Option) other;
    // Unknown fields are compared too, so two options with the same id and label but different
    // extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && label.equals(o.label);
  }

  @Override
  public int hashCode() {
    // Cached in the base-class field, where 0 means not yet computed, so a hash that is truly 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + label.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", label=").append(label);
    // The leading ", " is replaced by the class name, e.g. id "a" and label "Yes" give
    // Option{id=a, label=Yes}.
    return builder.replace(0, 2, "Option{").append('}').toString();
  }

  private static final class ProtoAdapter_Option extends ProtoAdapter<Option> {
    ProtoAdapter_Option() {
      super(FieldEncoding.LENGTH_DELIMITED, Option.class);
    }

    @Override
    public int encodedSize(Option value) {
      // Must match encode byte for byte, since it sets the length prefix written when an Option is
      // nested in Options.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.label)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Option value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.label);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Option decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last id read wins.
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.label(ProtoAdapter.STRING.decode(reader)); break;
          // Unknown tags are decoded raw by their wire encoding and kept for re-encoding.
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
    public Option redact(Option value) {
      Builder builder = value.newBuilder();
      // Neither string is redacted, so only the unknown fields are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Option, Builder> {
    public String id;

    public String label;

    public Builder() {
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder label(String label) {
      this.label = label;
      return this;
    }

    @Override
    public Option build() {
      // Both required strings are checked together, so the exception names each one that is
      // missing.
      if (id == null
          || label == null) {
        throw Internal.missingRequiredFields(id, "id",
            label, "label");
      }
      return new Option(id, label, super.buildUnknownFields());
    }
  }
}
