/*
 * Holds a request that names a device and a local transaction id, both required strings, and
 * converts it to and from protobuf bytes through the Wire runtime. The Builder collects the two
 * strings, and build() rejects either one if it is missing. The private adapter decodes into that
 * builder and encodes from the built message. Unrecognised tags are kept as unknown fields and
 * written back after tags 1 and 2.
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

public final class DownloadPurchaseRequest extends Message<DownloadPurchaseRequest, DownloadPurchaseRequest.Builder> {
  public static final ProtoAdapter<DownloadPurchaseRequest> ADAPTER = new ProtoAdapter_DownloadPurchaseRequest();

  private static final long serialVersionUID = 0L;

  /**
   * build() applies neither default, so an unset field stays null and makes build() throw.
   */
  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_LOCAL_TX_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String device_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String local_tx_id;

  public DownloadPurchaseRequest(String device_id, String local_tx_id) {
    this(device_id, local_tx_id, ByteString.EMPTY);
  }

  public DownloadPurchaseRequest(String device_id, String local_tx_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.device_id = device_id;
    this.local_tx_id = local_tx_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.device_id = device_id;
    builder.local_tx_id = local_tx_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DownloadPurchaseRequest)) return false;
    DownloadPurchaseRequest o = (DownloadPurchaseRequest) other;
    // Both strings are non-null in any instance made by build(), so they are compared directly.
    return unknownFields().equals(o.unknownFields())
        && device_id.equals(o.device_id)
        && local_tx_id.equals(o.local_tx_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A computed hash of exactly 0 looks like an empty cache and is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + device_id.hashCode();
      result = result * 37 + local_tx_id.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", device_id=").append(device_id);
    builder.append(", local_tx_id=").append(local_tx_id);
    // Example: device_id=d1 and local_tx_id=t9 give DownloadPurchaseRequest{device_id=d1,
    // local_tx_id=t9}.
    return builder.replace(0, 2, "DownloadPurchaseRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_DownloadPurchaseRequest extends ProtoAdapter<DownloadPurchaseRequest> {
    ProtoAdapter_DownloadPurchaseRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, DownloadPurchaseRequest.class);
    }

    @Override
    public int encodedSize(DownloadPurchaseRequest value) {
      // Sizes both strings with their tags, plus the raw unknown bytes, to match exactly what
      // encode writes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.local_tx_id)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DownloadPurchaseRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.local_tx_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DownloadPurchaseRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until -1 marks the end of the message; if tag 1 or 2 appears twice, the last
      // value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.local_tx_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unknown tags are read raw by their wire type and kept, so passing the message on
            // preserves them.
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
    public DownloadPurchaseRequest redact(DownloadPurchaseRequest value) {
      // Only the unknown fields are removed; the two strings are copied as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<DownloadPurchaseRequest, Builder> {
    public String device_id;

    public String local_tx_id;

    public Builder() {
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder local_tx_id(String local_tx_id) {
      this.local_tx_id = local_tx_id;
      return this;
    }

    @Override
    public DownloadPurchaseRequest build() {
      // Both values go to missingRequiredFields with their names, so the exception can name each
      // field that is null.
      if (device_id == null
          || local_tx_id == null) {
        throw Internal.missingRequiredFields(device_id, "device_id",
            local_tx_id, "local_tx_id");
      }
      return new DownloadPurchaseRequest(device_id, local_tx_id, super.buildUnknownFields());
    }
  }
}
