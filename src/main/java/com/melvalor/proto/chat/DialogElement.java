/*
 * A Wire protobuf message pairing a required string id with a required Any payload. The Builder
 * checks that both are set before constructing. The adapter writes id as tag 1 and the payload as
 * tag 2, followed by any unknown bytes. Decode rebuilds through the same Builder, so a stream
 * lacking either field throws. Redaction delegates to the Any adapter and drops unknown bytes.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.core.Any;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DialogElement extends Message<DialogElement, DialogElement.Builder> {
  public static final ProtoAdapter<DialogElement> ADAPTER = new ProtoAdapter_DialogElement();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String id;

  /**
   * Nested message payload stored under tag 2. It is required, so build rejects a null value.
   */
  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.core.Any#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final Any ui;

  public DialogElement(String id, Any ui) {
    this(id, ui, ByteString.EMPTY);
  }

  public DialogElement(String id, Any ui, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.ui = ui;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.ui = ui;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DialogElement)) return false;
    DialogElement o = (DialogElement) other;
    // Unknown bytes take part in equality, so two elements with the same id and ui but different
    // preserved extra fields are not equal.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && ui.equals(o.ui);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 as the not-yet-computed marker,
    // and mixes each part in with a multiplier of 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + ui.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", ui=").append(ui);
    return builder.replace(0, 2, "DialogElement{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DialogElement, Builder> {
    public String id;

    public Any ui;

    public Builder() {
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder ui(Any ui) {
      this.ui = ui;
      return this;
    }

    @Override
    public DialogElement build() {
      // Both fields are checked at once, so the exception lists every missing name.
      if (id == null
          || ui == null) {
        throw Internal.missingRequiredFields(id, "id",
            ui, "ui");
      }
      return new DialogElement(id, ui, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DialogElement extends ProtoAdapter<DialogElement> {
    ProtoAdapter_DialogElement() {
      super(FieldEncoding.LENGTH_DELIMITED, DialogElement.class);
    }

    @Override
    public int encodedSize(DialogElement value) {
      int size = 0;
      size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id);
      // encodedSizeWithTag adds the tag key and a length varint to the nested Any's own encoded
      // size.
      size += Any.ADAPTER.encodedSizeWithTag(2, value.ui);
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, DialogElement value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      Any.ADAPTER.encodeWithTag(writer, 2, value.ui);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DialogElement decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          // If tag 2 appears more than once, each read replaces the earlier value, so the last one
          // in the stream wins.
          case 2: builder.ui(Any.ADAPTER.decode(reader)); break;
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
    public DialogElement redact(DialogElement value) {
      Builder builder = value.newBuilder();
      // Only ui is redacted. id is copied unchanged, and unknown bytes are then cleared.
      builder.ui = Any.ADAPTER.redact(builder.ui);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
