/*
 * Wraps a single required Purchase as a protobuf message and converts it to and from bytes through
 * the Wire runtime. The Builder holds the purchase, and build() refuses to run without one. The
 * private adapter decodes tag 1 through Purchase.ADAPTER into that builder and encodes from the
 * built message. Any other tag is kept as an unknown field and written back after the purchase.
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

public final class DownloadPurchaseResponse extends Message<DownloadPurchaseResponse, DownloadPurchaseResponse.Builder> {
  public static final ProtoAdapter<DownloadPurchaseResponse> ADAPTER = new ProtoAdapter_DownloadPurchaseResponse();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.melvalor.proto.offlinesales.Purchase#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Purchase purchase;

  public DownloadPurchaseResponse(Purchase purchase) {
    this(purchase, ByteString.EMPTY);
  }

  public DownloadPurchaseResponse(Purchase purchase, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.purchase = purchase;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.purchase = purchase;
    // Unknown fields are carried over, so a message rebuilt from this builder keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DownloadPurchaseResponse)) return false;
    DownloadPurchaseResponse o = (DownloadPurchaseResponse) other;
    // purchase is non-null in any instance made by build(), so equality and the hash go straight
    // to Purchase.
    return unknownFields().equals(o.unknownFields())
        && purchase.equals(o.purchase);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A computed hash of 0 looks like an empty cache and is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + purchase.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", purchase=").append(purchase);
    // Gives DownloadPurchaseResponse{purchase=...}, with the nested Purchase's own toString inside
    // the braces.
    return builder.replace(0, 2, "DownloadPurchaseResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_DownloadPurchaseResponse extends ProtoAdapter<DownloadPurchaseResponse> {
    ProtoAdapter_DownloadPurchaseResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, DownloadPurchaseResponse.class);
    }

    @Override
    public int encodedSize(DownloadPurchaseResponse value) {
      // Purchase.ADAPTER's size includes the tag and the length prefix of the nested message.
      return Purchase.ADAPTER.encodedSizeWithTag(1, value.purchase)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DownloadPurchaseResponse value) throws IOException {
      Purchase.ADAPTER.encodeWithTag(writer, 1, value.purchase);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DownloadPurchaseResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // The nested Purchase is decoded from its own length-delimited slice, and a second tag 1
          // replaces the first.
          case 1: builder.purchase(Purchase.ADAPTER.decode(reader)); break;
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
    public DownloadPurchaseResponse redact(DownloadPurchaseResponse value) {
      Builder builder = value.newBuilder();
      // Redacts inside the nested purchase; build() has already made sure it is not null.
      builder.purchase = Purchase.ADAPTER.redact(builder.purchase);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<DownloadPurchaseResponse, Builder> {
    public Purchase purchase;

    public Builder() {
    }

    public Builder purchase(Purchase purchase) {
      this.purchase = purchase;
      return this;
    }

    @Override
    public DownloadPurchaseResponse build() {
      if (purchase == null) {
        // decode reaches this when the bytes had no tag 1.
        throw Internal.missingRequiredFields(purchase, "purchase");
      }
      return new DownloadPurchaseResponse(purchase, super.buildUnknownFields());
    }
  }
}
