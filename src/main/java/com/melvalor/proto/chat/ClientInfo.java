/*
 * Holds a client's identity and capabilities as an immutable protocol buffer message built with
 * Wire. It has three required strings, a repeated feature list, three optional printer and device
 * strings, and a repeated list of Argument messages. Instances are made through Builder, whose
 * build() rejects a missing required field. The nested adapter turns instances into wire bytes and
 * back, filling a Builder while reading. Fields with tags the adapter does not know are kept as
 * unknown fields; they count in equals and hashCode and are written back after the known fields,
 * so a message that is read and re-encoded keeps them.
 */
package com.melvalor.proto.chat;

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

public final class ClientInfo extends Message<ClientInfo, ClientInfo.Builder> {
  /**
   * Single adapter instance used for encoding, decoding, sizing and redacting every ClientInfo;
   * the constructor passes it to the superclass.
   */
  public static final ProtoAdapter<ClientInfo> ADAPTER = new ProtoAdapter_ClientInfo();

  private static final long serialVersionUID = 0L;

  /**
   * Proto default values for the string fields. Nothing in this class applies them, so an unset
   * optional field stays null rather than becoming this empty string.
   */
  public static final String DEFAULT_CLIENT_NAME = "";

  public static final String DEFAULT_CLIENT_TYPE = "";

  public static final String DEFAULT_CLIENT_VERSION = "";

  public static final String DEFAULT_PRINTER_NAME = "";

  public static final String DEFAULT_PRINTER_TYPE = "";

  public static final String DEFAULT_DEVICE_INFO = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String client_name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String client_type;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String client_version;

  /**
   * Repeated field: each tag 4 entry on the wire becomes one element, in arrival order. An empty
   * list means none were sent.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> client_feature;

  /**
   * Optional field: null means absent. encode, encodedSize, equals, hashCode and toString each
   * check for null before using it.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String printer_name;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String printer_type;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_info;

  /**
   * Repeated nested messages. Argument.ADAPTER encodes and decodes each one, and redact redacts
   * them element by element.
   */
  @WireField(
      tag = 8,
      adapter = "com.melvalor.proto.core.Argument#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Argument> device_property;

  public ClientInfo(String client_name, String client_type, String client_version,
      List<String> client_feature, String printer_name, String printer_type, String device_info,
      List<Argument> device_property) {
    // Convenience form with no unknown fields.
    this(client_name, client_type, client_version, client_feature, printer_name, printer_type, device_info, device_property, ByteString.EMPTY);
  }

  public ClientInfo(String client_name, String client_type, String client_version,
      List<String> client_feature, String printer_name, String printer_type, String device_info,
      List<Argument> device_property, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.client_name = client_name;
    this.client_type = client_type;
    this.client_version = client_version;
    // Both list fields go through Internal.immutableCopyOf. newBuilder turns them back into
    // builder lists with Internal.copyOf so they can be appended to.
    this.client_feature = Internal.immutableCopyOf("client_feature", client_feature);
    this.printer_name = printer_name;
    this.printer_type = printer_type;
    this.device_info = device_info;
    this.device_property = Internal.immutableCopyOf("device_property", device_property);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.client_name = client_name;
    builder.client_type = client_type;
    builder.client_version = client_version;
    // The builder needs lists it can change: decode appends to them, and redact redacts
    // device_property in place.
    builder.client_feature = Internal.copyOf("client_feature", client_feature);
    builder.printer_name = printer_name;
    builder.printer_type = printer_type;
    builder.device_info = device_info;
    builder.device_property = Internal.copyOf("device_property", device_property);
    // Unknown fields carry over, so a rebuilt message still writes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientInfo)) return false;
    ClientInfo o = (ClientInfo) other;
    // Required fields are compared with equals directly, which relies on them being non-null as
    // build() ensures. Optional fields go through the null-safe Internal.equals. Unknown fields
    // count, so two messages with the same known values but different unknown bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && client_name.equals(o.client_name)
        && client_type.equals(o.client_type)
        && client_version.equals(o.client_version)
        && client_feature.equals(o.client_feature)
        && Internal.equals(printer_name, o.printer_name)
        && Internal.equals(printer_type, o.printer_type)
        && Internal.equals(device_info, o.device_info)
        && device_property.equals(o.device_property);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and zero means not yet computed, so a
    // hash that really comes out as zero is recomputed on each call. Each field folds in as result
    // * 37 + fieldHash, and a null optional field adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + client_name.hashCode();
      result = result * 37 + client_type.hashCode();
      result = result * 37 + client_version.hashCode();
      result = result * 37 + client_feature.hashCode();
      result = result * 37 + (printer_name != null ? printer_name.hashCode() : 0);
      result = result * 37 + (printer_type != null ? printer_type.hashCode() : 0);
      result = result * 37 + (device_info != null ? device_info.hashCode() : 0);
      result = result * 37 + device_property.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every part starts with ", ", and the final replace swaps those first two characters for the
    // class-name prefix. For example, client_name a, client_type b and client_version c, with
    // nothing else set, give ClientInfo{client_name=a, client_type=b, client_version=c}. Empty
    // lists and null optional fields are left out.
    StringBuilder builder = new StringBuilder();
    builder.append(", client_name=").append(client_name);
    builder.append(", client_type=").append(client_type);
    builder.append(", client_version=").append(client_version);
    if (!client_feature.isEmpty()) builder.append(", client_feature=").append(client_feature);
    if (printer_name != null) builder.append(", printer_name=").append(printer_name);
    if (printer_type != null) builder.append(", printer_type=").append(printer_type);
    if (device_info != null) builder.append(", device_info=").append(device_info);
    if (!device_property.isEmpty()) builder.append(", device_property=").append(device_property);
    return builder.replace(0, 2, "ClientInfo{").append('}').toString();
  }

  private static final class ProtoAdapter_ClientInfo extends ProtoAdapter<ClientInfo> {
    ProtoAdapter_ClientInfo() {
      // LENGTH_DELIMITED is how this message is framed when it is nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, ClientInfo.class);
    }

    @Override
    public int encodedSize(ClientInfo value) {
      // The total must match exactly what encode writes: the same tags, the same null checks on
      // tags 5 to 7, and the raw unknown-field bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.client_name)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.client_type)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.client_version)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.client_feature)
          + (value.printer_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.printer_name) : 0)
          + (value.printer_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.printer_type) : 0)
          + (value.device_info != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.device_info) : 0)
          + Argument.ADAPTER.asRepeated().encodedSizeWithTag(8, value.device_property)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClientInfo value) throws IOException {
      // Known fields are written in tag order, and the stored unknown-field bytes are appended
      // after them.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.client_name);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.client_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.client_version);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.client_feature);
      if (value.printer_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.printer_name);
      if (value.printer_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.printer_type);
      if (value.device_info != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.device_info);
      Argument.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.device_property);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. A repeated scalar tag overwrites
      // the earlier value, while tags 4 and 8 append.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.client_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.client_type(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.client_version(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.client_feature.add(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.printer_name(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.printer_type(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.device_info(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.device_property.add(Argument.ADAPTER.decode(reader)); break;
          // An unrecognised tag is read with the raw adapter for its wire type and kept on the
          // builder, so encode can write it back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the span opened by beginMessage. build() then throws if tag 1, 2 or 3
      // never arrived.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ClientInfo redact(ClientInfo value) {
      // Redaction keeps every string field as it is, redacts each Argument through its own adapter
      // and drops unknown fields.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.device_property, Argument.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable staging object: decode fills it field by field, and build() produces the immutable
   * message.
   */
  public static final class Builder extends Message.Builder<ClientInfo, Builder> {
    public String client_name;

    public String client_type;

    public String client_version;

    public List<String> client_feature;

    public String printer_name;

    public String printer_type;

    public String device_info;

    public List<Argument> device_property;

    public Builder() {
      // Lists start empty and mutable, so decode can add to them directly without calling the list
      // setters.
      client_feature = Internal.newMutableList();
      device_property = Internal.newMutableList();
    }

    public Builder client_name(String client_name) {
      this.client_name = client_name;
      return this;
    }

    public Builder client_type(String client_type) {
      this.client_type = client_type;
      return this;
    }

    public Builder client_version(String client_version) {
      this.client_version = client_version;
      return this;
    }

    public Builder client_feature(List<String> client_feature) {
      // The check rejects a list that contains null, and then the given list itself is stored.
      // Changes made to it before build() are therefore seen; build() passes it through
      // Internal.immutableCopyOf.
      Internal.checkElementsNotNull(client_feature);
      this.client_feature = client_feature;
      return this;
    }

    public Builder printer_name(String printer_name) {
      this.printer_name = printer_name;
      return this;
    }

    public Builder printer_type(String printer_type) {
      this.printer_type = printer_type;
      return this;
    }

    public Builder device_info(String device_info) {
      this.device_info = device_info;
      return this;
    }

    public Builder device_property(List<Argument> device_property) {
      Internal.checkElementsNotNull(device_property);
      this.device_property = device_property;
      return this;
    }

    @Override
    public ClientInfo build() {
      // Required fields are checked only here; optional ones may stay null. The exception is built
      // from each required value paired with its name.
      if (client_name == null
          || client_type == null
          || client_version == null) {
        throw Internal.missingRequiredFields(client_name, "client_name",
            client_type, "client_type",
            client_version, "client_version");
      }
      // buildUnknownFields turns the fields collected by addUnknownField into bytes for the new
      // message.
      return new ClientInfo(client_name, client_type, client_version, client_feature, printer_name, printer_type, device_info, device_property, super.buildUnknownFields());
    }
  }
}
