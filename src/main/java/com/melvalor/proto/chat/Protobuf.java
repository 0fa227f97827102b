/*
 * Wraps an opaque byte payload together with a required type string and an optional id string as
 * an immutable Wire protobuf message. The payload stays a raw ByteString and is never parsed here.
 * A Builder gathers the fields, and build() rejects a missing type or content. ADAPTER encodes
 * tags 1 to 3, skipping a null id, and decodes back through the Builder while keeping unrecognised
 * tags.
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

public final class Protobuf extends Message<Protobuf, Protobuf.Builder> {
  public static final ProtoAdapter<Protobuf> ADAPTER = new ProtoAdapter_Protobuf();

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults for callers; an unset id stays null, and type and content cannot be unset in a
   * message made by build().
   */
  public static final String DEFAULT_TYPE = "";

  public static final String DEFAULT_ID = "";

  public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String type;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString content;

  public Protobuf(String type, String id, ByteString content) {
    this(type, id, content, ByteString.EMPTY);
  }

  /**
   * Stores the references as given without checking the required fields; unknownFields carries the
   * raw bytes of tags this class does not recognise.
   */
  public Protobuf(String type, String id, ByteString content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.type = type;
    this.id = id;
    this.content = content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    builder.id = id;
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Protobuf)) return false;
    Protobuf o = (Protobuf) other;
    // content is compared by byte value through ByteString.equals, and unknown fields count toward
    // equality as well.
    return unknownFields().equals(o.unknownFields())
        && type.equals(o.type)
        && Internal.equals(id, o.id)
        && content.equals(o.content);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed; id contributes 0
    // when null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + type.hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + content.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // type is always appended first, so the leading ", " can be replaced by the class name;
    // content is printed through ByteString's own toString.
    builder.append(", type=").append(type);
    if (id != null) builder.append(", id=").append(id);
    builder.append(", content=").append(content);
    return builder.replace(0, 2, "Protobuf{").append('}').toString();
  }

  private static final class ProtoAdapter_Protobuf extends ProtoAdapter<Protobuf> {
    ProtoAdapter_Protobuf() {
      super(FieldEncoding.LENGTH_DELIMITED, Protobuf.class);
    }

    @Override
    public int encodedSize(Protobuf value) {
      // Kept in step with encode. For example, an id of "x" adds 3 bytes (key, length, one byte),
      // a null id adds 0, and an empty content still costs 2 bytes because required fields are
      // always written.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
          + (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.id) : 0)
          + ProtoAdapter.BYTES.encodedSizeWithTag(3, value.content)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Protobuf value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type);
      // A null id is skipped entirely, so a decoder sees it as absent rather than empty.
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id);
      ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Protobuf decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A repeated tag overwrites the earlier value, and unknown tags are preserved so they can be
      // encoded again.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.type(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.content(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if type or content was missing from the bytes.
      return builder.build();
    }

    @Override
    public Protobuf redact(Protobuf value) {
      // No field here is marked for redaction, so redaction only drops unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Protobuf, Builder> {
    public String type;

    public String id;

    public ByteString content;

    public Builder() {
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder content(ByteString content) {
      this.content = content;
      return this;
    }

    @Override
    public Protobuf build() {
      // Only type and content are required; id may stay null.
      if (type == null
          || content == null) {
        throw Internal.missingRequiredFields(type, "type",
            content, "content");
      }
      return new Protobuf(type, id, content, super.buildUnknownFields());
    }
  }
}
