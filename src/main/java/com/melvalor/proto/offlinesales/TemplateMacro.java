/*
 * Holds one template macro, an id with mnemonics and content, as a protobuf message handled by the
 * Wire library. All three fields are required. The Builder refuses to build while any of them is
 * null, and decode goes through that same Builder, so decoded data that lacks a field is rejected.
 * Encoding writes tags 1 to 3 in order and appends any unknown bytes kept from an earlier decode.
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

public final class TemplateMacro extends Message<TemplateMacro, TemplateMacro.Builder> {
  public static final ProtoAdapter<TemplateMacro> ADAPTER = new ProtoAdapter_TemplateMacro();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_ID = 0L;

  public static final String DEFAULT_MNEMONICS = "";

  public static final String DEFAULT_CONTENT = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String mnemonics;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String content;

  public TemplateMacro(Long id, String mnemonics, String content) {
    this(id, mnemonics, content, ByteString.EMPTY);
  }

  /**
   * The unknownFields bytes are carried so that tags outside 1 to 3 are written back unchanged
   * when this message is re-encoded.
   */
  public TemplateMacro(Long id, String mnemonics, String content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.mnemonics = mnemonics;
    this.content = content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.mnemonics = mnemonics;
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TemplateMacro)) return false;
    TemplateMacro o = (TemplateMacro) other;
    // Every field is compared with plain equals with no null handling, and a message produced by
    // build() never holds a null field.
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && mnemonics.equals(o.mnemonics)
        && content.equals(o.content);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not computed yet. The fields are
    // folded in with multiplier 37 in the same order that equals checks them.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + mnemonics.hashCode();
      result = result * 37 + content.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each piece begins with ", ", and replace(0, 2, ...) turns the first one into the prefix, so
    // id=7 gives "TemplateMacro{id=7, mnemonics=..., content=...}".
    builder.append(", id=").append(id);
    builder.append(", mnemonics=").append(mnemonics);
    builder.append(", content=").append(content);
    return builder.replace(0, 2, "TemplateMacro{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TemplateMacro, Builder> {
    public Long id;

    public String mnemonics;

    public String content;

    public Builder() {
    }

    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    public Builder mnemonics(String mnemonics) {
      this.mnemonics = mnemonics;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    @Override
    public TemplateMacro build() {
      // The arguments to Internal.missingRequiredFields come in value-then-name pairs, so the
      // thrown exception names only the null fields.
      if (id == null
          || mnemonics == null
          || content == null) {
        throw Internal.missingRequiredFields(id, "id",
            mnemonics, "mnemonics",
            content, "content");
      }
      return new TemplateMacro(id, mnemonics, content, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_TemplateMacro extends ProtoAdapter<TemplateMacro> {
    ProtoAdapter_TemplateMacro() {
      super(FieldEncoding.LENGTH_DELIMITED, TemplateMacro.class);
    }

    @Override
    public int encodedSize(TemplateMacro value) {
      // Must total exactly the bytes that encode emits, unknown bytes included, because this size
      // becomes the length prefix when the message is embedded.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.mnemonics)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.content)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TemplateMacro value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mnemonics);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TemplateMacro decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage is needed by endMessage once nextTag reports -1 at the end of
      // this message's bytes.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.mnemonics(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is decoded by its wire encoding and kept on the builder rather than
          // dropped.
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
    public TemplateMacro redact(TemplateMacro value) {
      // Leaves id, mnemonics and content as they are and removes only the unknown bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
