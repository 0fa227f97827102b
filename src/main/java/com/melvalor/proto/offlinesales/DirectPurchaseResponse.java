/*
 * Holds the reply to a direct purchase and converts it to and from protobuf bytes through the Wire
 * runtime: a required unsigned 64-bit purchase id, any number of scratch card entries and an
 * optional receipt. The nested Builder collects the fields, and build() rejects a missing purchase
 * id. The private adapter's decode fills that builder tag by tag, while encode and encodedSize
 * read the finished message. Unknown tags met on decode are kept in the message and written back
 * after the known fields, so a round trip keeps them.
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
import java.util.List;

import okio.ByteString;

public final class DirectPurchaseResponse extends Message<DirectPurchaseResponse, DirectPurchaseResponse.Builder> {
  /**
   * Shared adapter that the constructor hands to the Message base class; decode, encode and redact
   * all go through it.
   */
  public static final ProtoAdapter<DirectPurchaseResponse> ADAPTER = new ProtoAdapter_DirectPurchaseResponse();

  private static final long serialVersionUID = 0L;

  /**
   * build() never reads this, so an unset id stays null and is rejected instead of becoming 0.
   */
  public static final Long DEFAULT_PURCHASE_ID = 0L;

  /**
   * Carried as uint64 on the wire, so ids above Long.MAX_VALUE come back as negative Longs;
   * non-null in any message made by build().
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long purchase_id;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.offlinesales.ScratchCardEntry#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ScratchCardEntry> entries;

  @WireField(
      tag = 3,
      adapter = "com.melvalor.proto.offlinesales.Receipt#ADAPTER"
  )
  public final Receipt receipt;

  public DirectPurchaseResponse(Long purchase_id, List<ScratchCardEntry> entries, Receipt receipt) {
    this(purchase_id, entries, receipt, ByteString.EMPTY);
  }

  public DirectPurchaseResponse(Long purchase_id, List<ScratchCardEntry> entries, Receipt receipt, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.purchase_id = purchase_id;
    // The message keeps its own list, so later edits to a builder's list do not reach it.
    this.entries = Internal.immutableCopyOf("entries", entries);
    this.receipt = receipt;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.purchase_id = purchase_id;
    // The builder gets a mutable copy, so changes made through it leave this message as it is.
    builder.entries = Internal.copyOf("entries", entries);
    builder.receipt = receipt;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DirectPurchaseResponse)) return false;
    DirectPurchaseResponse o = (DirectPurchaseResponse) other;
    return unknownFields().equals(o.unknownFields())
        && purchase_id.equals(o.purchase_id)
        && entries.equals(o.entries)
        && Internal.equals(receipt, o.receipt);
  }

  @Override
  public int hashCode() {
    // The base class's hashCode field caches the result, and 0 means not yet computed, so a hash
    // that works out to exactly 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + purchase_id.hashCode();
      result = result * 37 + entries.hashCode();
      result = result * 37 + (receipt != null ? receipt.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", purchase_id=").append(purchase_id);
    if (!entries.isEmpty()) builder.append(", entries=").append(entries);
    if (receipt != null) builder.append(", receipt=").append(receipt);
    // Each field writes a leading comma and space, and replacing the first two characters gives
    // e.g. DirectPurchaseResponse{purchase_id=7, entries=[...]}; purchase_id is always appended,
    // so those two characters always exist.
    return builder.replace(0, 2, "DirectPurchaseResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_DirectPurchaseResponse extends ProtoAdapter<DirectPurchaseResponse> {
    ProtoAdapter_DirectPurchaseResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, DirectPurchaseResponse.class);
    }

    @Override
    public int encodedSize(DirectPurchaseResponse value) {
      // Must count exactly the bytes that encode writes: a null receipt adds nothing, and an empty
      // entries list writes no bytes.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.purchase_id)
          + ScratchCardEntry.ADAPTER.asRepeated().encodedSizeWithTag(2, value.entries)
          + (value.receipt != null ? Receipt.ADAPTER.encodedSizeWithTag(3, value.receipt) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DirectPurchaseResponse value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.purchase_id);
      ScratchCardEntry.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.entries);
      if (value.receipt != null) Receipt.ADAPTER.encodeWithTag(writer, 3, value.receipt);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DirectPurchaseResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, and endMessage must receive the
      // token that beginMessage returned.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 or 3 overwrites the earlier value, so the last one wins, while each
          // tag 2 appends one more entry.
          case 1: builder.purchase_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.entries.add(ScratchCardEntry.ADAPTER.decode(reader)); break;
          case 3: builder.receipt(Receipt.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unknown fields are read raw by their wire type and stored, so encode can write them
            // back unchanged.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws when the bytes had no tag 1, since build() requires purchase_id.
      return builder.build();
    }

    @Override
    public DirectPurchaseResponse redact(DirectPurchaseResponse value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.entries, ScratchCardEntry.ADAPTER);
      if (builder.receipt != null) builder.receipt = Receipt.ADAPTER.redact(builder.receipt);
      // Unknown fields are dropped as well, so a redacted copy carries only the declared fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<DirectPurchaseResponse, Builder> {
    public Long purchase_id;

    public List<ScratchCardEntry> entries;

    public Receipt receipt;

    public Builder() {
      entries = Internal.newMutableList();
    }

    public Builder purchase_id(Long purchase_id) {
      this.purchase_id = purchase_id;
      return this;
    }

    public Builder entries(List<ScratchCardEntry> entries) {
      Internal.checkElementsNotNull(entries);
      // Keeps the caller's list itself after rejecting null elements, so later changes to that
      // list show up until build() copies it.
      this.entries = entries;
      return this;
    }

    public Builder receipt(Receipt receipt) {
      this.receipt = receipt;
      return this;
    }

    @Override
    public DirectPurchaseResponse build() {
      if (purchase_id == null) {
        throw Internal.missingRequiredFields(purchase_id, "purchase_id");
      }
      return new DirectPurchaseResponse(purchase_id, entries, receipt, super.buildUnknownFields());
    }
  }
}
