/*
 * Holds a required title and a required byte payload, plus two optional strings, url and printer,
 * as an immutable Wire protobuf message. A Builder collects the four fields, and build() rejects a
 * missing title or content; the constructors store whatever they are given. ADAPTER encodes tags 1
 * to 4 in order, dropping null optional fields, and appends any unknown fields kept from decoding.
 * It decodes by filling a Builder tag by tag.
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

public final class Receipt extends Message<Receipt, Receipt.Builder> {
  public static final ProtoAdapter<Receipt> ADAPTER = new ProtoAdapter_Receipt();

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults for callers; an unset url or printer stays null in the message rather than
   * taking these values.
   */
  public static final String DEFAULT_URL = "";

  public static final String DEFAULT_PRINTER = "";

  public static final String DEFAULT_TITLE = "";

  public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String url;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String printer;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String title;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString content;

  public Receipt(String url, String printer, String title, ByteString content) {
    this(url, printer, title, content, ByteString.EMPTY);
  }

  /**
   * Stores the references as given; the required fields are only checked in build().
   */
  public Receipt(String url, String printer, String title, ByteString content,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.url = url;
    this.printer = printer;
    this.title = title;
    this.content = content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.url = url;
    builder.printer = printer;
    builder.title = title;
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Receipt)) return false;
    Receipt o = (Receipt) other;
    // The optional strings use a null-tolerant comparison, while title and content are
    // dereferenced directly because build() ensures they are set.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(url, o.url)
        && Internal.equals(printer, o.printer)
        && title.equals(o.title)
        && content.equals(o.content);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Cached in the inherited hashCode field, where 0 means not yet computed; a null url or
      // printer contributes 0 in its own slot.
      result = unknownFields().hashCode();
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (printer != null ? printer.hashCode() : 0);
      result = result * 37 + title.hashCode();
      result = result * 37 + content.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Either optional part may be missing, but title always follows with its own ", " prefix, so
    // the first two characters are always a separator for replace(0, 2, ...) to swap out.
    if (url != null) builder.append(", url=").append(url);
    if (printer != null) builder.append(", printer=").append(printer);
    builder.append(", title=").append(title);
    builder.append(", content=").append(content);
    return builder.replace(0, 2, "Receipt{").append('}').toString();
  }

  private static final class ProtoAdapter_Receipt extends ProtoAdapter<Receipt> {
    ProtoAdapter_Receipt() {
      super(FieldEncoding.LENGTH_DELIMITED, Receipt.class);
    }

    @Override
    public int encodedSize(Receipt value) {
      // Matches encode. For example, url "ab" adds 4 bytes (key, length, two bytes) and a null
      // printer adds 0. Title and content are always counted, at least 2 bytes each even when
      // empty.
      return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0)
          + (value.printer != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.printer) : 0)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.title)
          + ProtoAdapter.BYTES.encodedSizeWithTag(4, value.content)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Receipt value) throws IOException {
      // Null optional strings are left off the wire entirely; the required fields follow in tag
      // order, then the preserved unknown bytes.
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
      if (value.printer != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.printer);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.title);
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.content);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Receipt decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1; a repeated tag replaces the earlier value, and
      // unrecognised tags are stored as unknown fields.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.printer(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.content(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws when title or content never arrived.
      return builder.build();
    }

    @Override
    public Receipt redact(Receipt value) {
      // No field is marked for redaction, so redaction keeps all four values and only drops
      // unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Public fields and chaining setters that each return this; nothing is checked until build().
   */
  public static final class Builder extends Message.Builder<Receipt, Builder> {
    public String url;

    public String printer;

    public String title;

    public ByteString content;

    public Builder() {
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder printer(String printer) {
      this.printer = printer;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder content(ByteString content) {
      this.content = content;
      return this;
    }

    @Override
    public Receipt build() {
      // title and content must be non-null; url and printer may stay null and are then left out
      // when encoded.
      if (title == null
          || content == null) {
        throw Internal.missingRequiredFields(title, "title",
            content, "content");
      }
      return new Receipt(url, printer, title, content, super.buildUnknownFields());
    }
  }
}
