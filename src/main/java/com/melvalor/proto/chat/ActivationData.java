/*
 * Defines an immutable protobuf message with four required strings (name, serial, version and
 * model at tags 1 to 4) and one optional string, domain, at tag 5. The private adapter sizes,
 * writes and reads it field by field in tag order. Decode collects values into a Builder and calls
 * build, which rejects input that lacks any required tag. A null domain means absent: it is
 * skipped in encoding and toString and guarded against in equals and hashCode. Unknown tags
 * survive a decode and encode round trip as raw bytes after the known fields.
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

public final class ActivationData extends Message<ActivationData, ActivationData.Builder> {
  public static final ProtoAdapter<ActivationData> ADAPTER = new ProtoAdapter_ActivationData();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_SERIAL = "";

  public static final String DEFAULT_VERSION = "";

  public static final String DEFAULT_MODEL = "";

  public static final String DEFAULT_DOMAIN = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String serial;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String version;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String model;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String domain;

  public ActivationData(String name, String serial, String version, String model, String domain) {
    this(name, serial, version, model, domain, ByteString.EMPTY);
  }

  public ActivationData(String name, String serial, String version, String model, String domain,
      ByteString unknownFields) {
    // ADAPTER goes to the superclass, whose inherited encoding methods use it; unknownFields holds
    // the raw bytes of tags this class does not know.
    super(ADAPTER, unknownFields);
    this.name = name;
    this.serial = serial;
    this.version = version;
    this.model = model;
    this.domain = domain;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.name = name;
    builder.serial = serial;
    builder.version = version;
    builder.model = model;
    builder.domain = domain;
    // Carries the unknown fields over, so a message rebuilt from this builder keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ActivationData)) return false;
    ActivationData o = (ActivationData) other;
    // The four required fields use plain equals, and domain uses Internal.equals, so two absent
    // domains compare equal.
    return unknownFields().equals(o.unknownFields())
        && name.equals(o.name)
        && serial.equals(o.serial)
        && version.equals(o.version)
        && model.equals(o.model)
        && Internal.equals(domain, o.domain);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed, so a hash that really is 0 is worked out again
    // on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + name.hashCode();
      result = result * 37 + serial.hashCode();
      result = result * 37 + version.hashCode();
      result = result * 37 + model.hashCode();
      result = result * 37 + (domain != null ? domain.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", name=").append(name);
    builder.append(", serial=").append(serial);
    builder.append(", version=").append(version);
    builder.append(", model=").append(model);
    if (domain != null) builder.append(", domain=").append(domain);
    // With fields n, s, v, m and no domain, ", name=n, serial=s, version=v, model=m" becomes
    // "ActivationData{name=n, serial=s, version=v, model=m}" once the leading ", " is replaced.
    return builder.replace(0, 2, "ActivationData{").append('}').toString();
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<ActivationData, Builder> {
    public String name;

    public String serial;

    public String version;

    public String model;

    public String domain;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder serial(String serial) {
      this.serial = serial;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder domain(String domain) {
      this.domain = domain;
      return this;
    }

    @Override
    public ActivationData build() {
      if (name == null
          || serial == null
          || version == null
          || model == null) {
        // Lists every missing field at once: if version and model are both null, the error names
        // both.
        throw Internal.missingRequiredFields(name, "name",
            serial, "serial",
            version, "version",
            model, "model");
      }
      return new ActivationData(name, serial, version, model, domain, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ActivationData extends ProtoAdapter<ActivationData> {
    ProtoAdapter_ActivationData() {
      super(FieldEncoding.LENGTH_DELIMITED, ActivationData.class);
    }

    @Override
    public int encodedSize(ActivationData value) {
      // A domain of "ab" adds 1 key byte, 1 length byte and 2 payload bytes, 4 in all; a null
      // domain adds 0.
      return STRING.encodedSizeWithTag(1, value.name)
          + STRING.encodedSizeWithTag(2, value.serial)
          + STRING.encodedSizeWithTag(3, value.version)
          + STRING.encodedSizeWithTag(4, value.model)
          + (value.domain != null ? STRING.encodedSizeWithTag(5, value.domain) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActivationData value) throws IOException {
      STRING.encodeWithTag(writer, 1, value.name);
      STRING.encodeWithTag(writer, 2, value.serial);
      STRING.encodeWithTag(writer, 3, value.version);
      STRING.encodeWithTag(writer, 4, value.model);
      // Writes domain only when set, so the encoded form carries no tag 5 for an absent domain.
      if (value.domain != null) STRING.encodeWithTag(writer, 5, value.domain);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActivationData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.name(STRING.decode(reader)); break;
          case 2: builder.serial(STRING.decode(reader)); break;
          case 3: builder.version(STRING.decode(reader)); break;
          case 4: builder.model(STRING.decode(reader)); break;
          // A repeated tag replaces the earlier value, so the last one in the input wins.
          case 5: builder.domain(STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The field's wire type picks a raw adapter, so the value can be read and kept without
            // knowing what it means.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ActivationData redact(ActivationData value) {
      Builder builder = value.newBuilder();
      // The redacted copy keeps all five named fields and drops only the unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
