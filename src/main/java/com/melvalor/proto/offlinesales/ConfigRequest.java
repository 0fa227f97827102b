/*
 * Defines an immutable Wire protobuf message with a required device_id string and an optional
 * version string. Its Builder checks device_id in build(), and the adapter's decode fills a
 * Builder tag by tag before calling build(). encodedSize and encode must agree, and both skip
 * version when it is null. Unknown tags are kept through decode, newBuilder and encode; only
 * redact removes them.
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

import okio.ByteString;

public final class ConfigRequest extends Message<ConfigRequest, ConfigRequest.Builder> {
  public static final ProtoAdapter<ConfigRequest> ADAPTER = new ProtoAdapter_ConfigRequest();

  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_VERSION = "";

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String device_id;

  /**
   * Optional: null means absent. It is not written, hashes as 0, compares through Internal.equals
   * and is left out of toString.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String version;

  public ConfigRequest(String device_id, String version) {
    this(device_id, version, ByteString.EMPTY);
  }

  public ConfigRequest(String device_id, String version, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.device_id = device_id;
    this.version = version;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.device_id = device_id;
    builder.version = version;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConfigRequest)) return false;
    ConfigRequest o = (ConfigRequest) other;
    // device_id is dereferenced directly, so it must be non-null; build() guarantees this, but the
    // public constructors do not check it.
    return unknownFields().equals(o.unknownFields())
        && device_id.equals(o.device_id)
        && Internal.equals(version, o.version);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field, with 0 meaning not computed. For example, unknown-field hash
    // h and a null version give (h*37 + device_id.hashCode())*37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + device_id.hashCode();
      result = result * 37 + (version != null ? version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", device_id=").append(device_id);
    if (version != null) builder.append(", version=").append(version);
    // Swaps the leading ", " from the first fragment, giving "ConfigRequest{device_id=D,
    // version=V}".
    return builder.replace(0, 2, "ConfigRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ConfigRequest, Builder> {
    public String device_id;

    public String version;

    public Builder() {
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    @Override
    public ConfigRequest build() {
      // version may stay null; only device_id is required.
      if (device_id == null) {
        throw Internal.missingRequiredFields(device_id, "device_id");
      }
      return new ConfigRequest(device_id, version, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ConfigRequest extends ProtoAdapter<ConfigRequest> {
    ProtoAdapter_ConfigRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ConfigRequest.class);
    }

    @Override
    public int encodedSize(ConfigRequest value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
          + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.version) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ConfigRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
      if (value.version != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConfigRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Repeated tags overwrite earlier values, and unknown tags are stored raw so they survive
      // re-encoding.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.version(ProtoAdapter.STRING.decode(reader)); break;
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
    public ConfigRequest redact(ConfigRequest value) {
      // Neither field is redacted; only the unknown fields are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
