/*
 * Holds a wait message, a transfer callback id and an optional receipt-print setting as a Wire
 * protobuf message. A Builder collects the values and refuses to build without both strings, while
 * the nested adapter sizes, writes and reads tags 1 to 3. Tags the adapter does not know, and
 * receipt-print numbers the nested enum cannot map, are kept as unknown fields so they are written
 * back out unchanged. newBuilder turns an instance back into a Builder for edits.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class MakeTransferPage extends Message<MakeTransferPage, MakeTransferPage.Builder> {
  public static final ProtoAdapter<MakeTransferPage> ADAPTER = new ProtoAdapter_MakeTransferPage();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_WAIT_MESSAGE = "";

  public static final String DEFAULT_TRANSFER_CALLBACK_ID = "";

  /**
   * This default is not applied by build or decode; an absent tag 3 leaves final_receipt_print
   * null, and encoding then omits it.
   */
  public static final FinalReceiptPrint DEFAULT_FINAL_RECEIPT_PRINT = FinalReceiptPrint.Always;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String wait_message;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String transfer_callback_id;

  @WireField(
      tag = 3,
      adapter = "com.melvalor.proto.chat.MakeTransferPage$FinalReceiptPrint#ADAPTER"
  )
  public final FinalReceiptPrint final_receipt_print;

  public MakeTransferPage(String wait_message, String transfer_callback_id, FinalReceiptPrint final_receipt_print) {
    this(wait_message, transfer_callback_id, final_receipt_print, ByteString.EMPTY);
  }

  public MakeTransferPage(String wait_message, String transfer_callback_id, FinalReceiptPrint final_receipt_print, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.wait_message = wait_message;
    this.transfer_callback_id = transfer_callback_id;
    this.final_receipt_print = final_receipt_print;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.wait_message = wait_message;
    builder.transfer_callback_id = transfer_callback_id;
    builder.final_receipt_print = final_receipt_print;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MakeTransferPage)) return false;
    MakeTransferPage o = (MakeTransferPage) other;
    // The two required strings are compared directly, while the optional enum goes through
    // Internal.equals so a null on either side does not throw.
    return unknownFields().equals(o.unknownFields())
        && wait_message.equals(o.wait_message)
        && transfer_callback_id.equals(o.transfer_callback_id)
        && Internal.equals(final_receipt_print, o.final_receipt_print);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + wait_message.hashCode();
      result = result * 37 + transfer_callback_id.hashCode();
      // An unset receipt-print choice contributes 0; as in the other messages, the hash is cached
      // in the inherited field with 0 meaning not yet computed.
      result = result * 37 + (final_receipt_print != null ? final_receipt_print.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", wait_message=").append(wait_message);
    builder.append(", transfer_callback_id=").append(transfer_callback_id);
    // The optional field is left out of the text when null; wait_message always comes first, so
    // the leading ", " replaced below is always present.
    if (final_receipt_print != null) builder.append(", final_receipt_print=").append(final_receipt_print);
    return builder.replace(0, 2, "MakeTransferPage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MakeTransferPage, Builder> {
    public String wait_message;

    public String transfer_callback_id;

    public FinalReceiptPrint final_receipt_print;

    public Builder() {
    }

    public Builder wait_message(String wait_message) {
      this.wait_message = wait_message;
      return this;
    }

    public Builder transfer_callback_id(String transfer_callback_id) {
      this.transfer_callback_id = transfer_callback_id;
      return this;
    }

    public Builder final_receipt_print(FinalReceiptPrint final_receipt_print) {
      this.final_receipt_print = final_receipt_print;
      return this;
    }

    @Override
    public MakeTransferPage build() {
      // Only the two strings are required; final_receipt_print may remain null.
      if (wait_message == null
          || transfer_callback_id == null) {
        throw Internal.missingRequiredFields(wait_message, "wait_message",
            transfer_callback_id, "transfer_callback_id");
      }
      return new MakeTransferPage(wait_message, transfer_callback_id, final_receipt_print, super.buildUnknownFields());
    }
  }

  /**
   * Maps each receipt-print choice to its wire number 1 to 4; fromValue returns null for any other
   * number, such as 0 or 5.
   */
  public enum FinalReceiptPrint implements WireEnum {
    Always(1),

    Ask(2),

    Never(3),

    Once(4);

    public static final ProtoAdapter<FinalReceiptPrint> ADAPTER = ProtoAdapter.newEnumAdapter(FinalReceiptPrint.class);

    private final int value;

    FinalReceiptPrint(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }

    public static FinalReceiptPrint fromValue(int value) {
      switch (value) {
        case 1: return Always;
        case 2: return Ask;
        case 3: return Never;
        case 4: return Once;
        default: return null;
      }
    }
  }

  private static final class ProtoAdapter_MakeTransferPage extends ProtoAdapter<MakeTransferPage> {
    ProtoAdapter_MakeTransferPage() {
      super(FieldEncoding.LENGTH_DELIMITED, MakeTransferPage.class);
    }

    @Override
    public int encodedSize(MakeTransferPage value) {
      // Tag 3 is counted only when set: with wait_message "wait", an empty callback id and Ask,
      // the size is (1+1+4) + (1+1+0) + (1+1) = 10 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.wait_message)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.transfer_callback_id)
          + (value.final_receipt_print != null ? FinalReceiptPrint.ADAPTER.encodedSizeWithTag(3, value.final_receipt_print) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MakeTransferPage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.wait_message);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.transfer_callback_id);
      // Skipping a null enum here keeps the output in step with encodedSize, which also counts tag
      // 3 only when present.
      if (value.final_receipt_print != null) FinalReceiptPrint.ADAPTER.encodeWithTag(writer, 3, value.final_receipt_print);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MakeTransferPage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.wait_message(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.transfer_callback_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: {
            // An enum number outside 1 to 4 raises EnumConstantNotFoundException; its raw value is
            // then stored as an unknown varint under tag 3 so re-encoding keeps it, and
            // final_receipt_print stays unset.
            try {
              builder.final_receipt_print(FinalReceiptPrint.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            // Unrecognized tags are read according to their wire type and stored, so encode writes
            // them back out.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 or tag 2 never appeared; a tag seen twice keeps its last value.
      return builder.build();
    }

    @Override
    public MakeTransferPage redact(MakeTransferPage value) {
      // Clears unknown fields only, including any unmapped receipt-print number held there; the
      // string fields and a mapped enum are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
