/*
 * Defines an immutable protobuf message with four required strings (name, regNum, user and
 * password at tags 1, 2, 5 and 6) and two optional byte fields (certificate and license at tags 3
 * and 4). Messages come from the Builder, from the constructors, or from the adapter's decode,
 * which fills a Builder tag by tag and then calls build. The optional fields use null to mean
 * absent, and size, encode, equals, hashCode and toString each skip them or guard against null.
 * Unknown tags are kept and written back after the known fields.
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

public final class ActivateResponse extends Message<ActivateResponse, ActivateResponse.Builder> {
  public static final ProtoAdapter<ActivateResponse> ADAPTER = new ProtoAdapter_ActivateResponse();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_REGNUM = "";

  public static final ByteString DEFAULT_CERTIFICATE = ByteString.EMPTY;

  public static final ByteString DEFAULT_LICENSE = ByteString.EMPTY;

  public static final String DEFAULT_USER = "";

  public static final String DEFAULT_PASSWORD = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String regNum;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString certificate;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString license;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String user;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String password;

  public ActivateResponse(String name, String regNum, ByteString certificate, ByteString license,
      String user, String password) {
    this(name, regNum, certificate, license, user, password, ByteString.EMPTY);
  }

  public ActivateResponse(String name, String regNum, ByteString certificate, ByteString license,
      String user, String password, ByteString unknownFields) {
    // The constructors store values as given; the null checks on required fields are made only in
    // Builder.build.
    super(ADAPTER, unknownFields);
    this.name = name;
    this.regNum = regNum;
    this.certificate = certificate;
    this.license = license;
    this.user = user;
    this.password = password;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.name = name;
    builder.regNum = regNum;
    builder.certificate = certificate;
    builder.license = license;
    builder.user = user;
    builder.password = password;
    // Carries the unknown fields over, so a message rebuilt from this builder encodes them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ActivateResponse)) return false;
    ActivateResponse o = (ActivateResponse) other;
    // Required fields use plain equals, while certificate and license go through Internal.equals,
    // which also treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && name.equals(o.name)
        && regNum.equals(o.regNum)
        && Internal.equals(certificate, o.certificate)
        && Internal.equals(license, o.license)
        && user.equals(o.user)
        && password.equals(o.password);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A cached value of 0 means not yet computed; an absent certificate or license adds 0 before
    // the next multiply by 37.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + name.hashCode();
      result = result * 37 + regNum.hashCode();
      result = result * 37 + (certificate != null ? certificate.hashCode() : 0);
      result = result * 37 + (license != null ? license.hashCode() : 0);
      result = result * 37 + user.hashCode();
      result = result * 37 + password.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", name=").append(name);
    builder.append(", regNum=").append(regNum);
    if (certificate != null) builder.append(", certificate=").append(certificate);
    if (license != null) builder.append(", license=").append(license);
    builder.append(", user=").append(user);
    builder.append(", password=").append(password);
    // The leading ", " of the first part is swapped for the class name, and absent byte fields are
    // left out: "ActivateResponse{name=..., regNum=..., user=..., password=...}".
    return builder.replace(0, 2, "ActivateResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ActivateResponse, Builder> {
    public String name;

    public String regNum;

    public ByteString certificate;

    public ByteString license;

    public String user;

    public String password;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder regNum(String regNum) {
      this.regNum = regNum;
      return this;
    }

    public Builder certificate(ByteString certificate) {
      this.certificate = certificate;
      return this;
    }

    public Builder license(ByteString license) {
      this.license = license;
      return this;
    }

    public Builder user(String user) {
      this.user = user;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    @Override
    public ActivateResponse build() {
      if (name == null
          || regNum == null
          || user == null
          || password == null) {
        // Names every missing field at once: if only user and password are null, the error lists
        // both.
        throw Internal.missingRequiredFields(name, "name",
            regNum, "regNum",
            user, "user",
            password, "password");
      }
      return new ActivateResponse(name, regNum, certificate, license, user, password, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ActivateResponse extends ProtoAdapter<ActivateResponse> {
    ProtoAdapter_ActivateResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, ActivateResponse.class);
    }

    @Override
    public int encodedSize(ActivateResponse value) {
      // Absent byte fields add nothing. A 3-byte certificate adds 1 key byte, 1 length byte and 3
      // payload bytes, 5 in all.
      return STRING.encodedSizeWithTag(1, value.name)
          + STRING.encodedSizeWithTag(2, value.regNum)
          + (value.certificate != null ? BYTES.encodedSizeWithTag(3, value.certificate) : 0)
          + (value.license != null ? BYTES.encodedSizeWithTag(4, value.license) : 0)
          + STRING.encodedSizeWithTag(5, value.user)
          + STRING.encodedSizeWithTag(6, value.password)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActivateResponse value) throws IOException {
      // Fields are written in tag order with the unknown bytes last, which matches what
      // encodedSize adds up.
      STRING.encodeWithTag(writer, 1, value.name);
      STRING.encodeWithTag(writer, 2, value.regNum);
      if (value.certificate != null) BYTES.encodeWithTag(writer, 3, value.certificate);
      if (value.license != null) BYTES.encodeWithTag(writer, 4, value.license);
      STRING.encodeWithTag(writer, 5, value.user);
      STRING.encodeWithTag(writer, 6, value.password);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActivateResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.name(STRING.decode(reader)); break;
          case 2: builder.regNum(STRING.decode(reader)); break;
          // A repeated tag replaces the earlier value, so the last one in the input wins.
          case 3: builder.certificate(BYTES.decode(reader)); break;
          case 4: builder.license(BYTES.decode(reader)); break;
          case 5: builder.user(STRING.decode(reader)); break;
          case 6: builder.password(STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if any of tags 1, 2, 5 or 6 never appeared in the input.
      return builder.build();
    }

    @Override
    public ActivateResponse redact(ActivateResponse value) {
      Builder builder = value.newBuilder();
      // The redacted copy differs only in losing its unknown fields; all six named fields are
      // kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
