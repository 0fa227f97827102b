/*
 * Carries a required longitude and latitude pair of doubles as a Wire protobuf message and
 * converts it to and from bytes. Values are set on the Builder, which refuses to build unless both
 * are non-null. The nested adapter sizes, writes and reads tags 1 and 2, and keeps any other tag
 * as an unknown field so it survives a decode and re-encode. The message is immutable, and
 * newBuilder copies it back into a mutable Builder for edits.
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

public final class Location extends Message<Location, Location.Builder> {
  public static final ProtoAdapter<Location> ADAPTER = new ProtoAdapter_Location();

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is applied by the constructors, build or decode; a missing coordinate stays
   * null and makes build throw.
   */
  public static final Double DEFAULT_LONGITUDE = 0.0D;

  public static final Double DEFAULT_LATITUDE = 0.0D;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double longitude;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double latitude;

  public Location(Double longitude, Double latitude) {
    this(longitude, latitude, ByteString.EMPTY);
  }

  public Location(Double longitude, Double latitude, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.longitude = longitude;
    this.latitude = latitude;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.longitude = longitude;
    builder.latitude = latitude;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Location)) return false;
    Location o = (Location) other;
    // Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0 differ; both
    // coordinates must be non-null, which build ensures but the public constructors do not check.
    return unknownFields().equals(o.unknownFields())
        && longitude.equals(o.longitude)
        && latitude.equals(o.latitude);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // message whose hash works out to 0 recomputes it on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + longitude.hashCode();
      result = result * 37 + latitude.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", longitude=").append(longitude);
    builder.append(", latitude=").append(latitude);
    // Each field adds a leading ", " so the first two characters are swapped for the class prefix,
    // e.g. ", longitude=1.5, latitude=2.0" becomes "Location{longitude=1.5, latitude=2.0}".
    return builder.replace(0, 2, "Location{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Location, Builder> {
    public Double longitude;

    public Double latitude;

    public Builder() {
    }

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    @Override
    public Location build() {
      // Throws before construction when either required coordinate is unset, naming the missing
      // ones.
      if (longitude == null
          || latitude == null) {
        throw Internal.missingRequiredFields(longitude, "longitude",
            latitude, "latitude");
      }
      return new Location(longitude, latitude, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Location extends ProtoAdapter<Location> {
    ProtoAdapter_Location() {
      super(FieldEncoding.LENGTH_DELIMITED, Location.class);
    }

    @Override
    public int encodedSize(Location value) {
      // Each double costs one key byte plus eight fixed bytes, so a Location with no unknown
      // fields sizes to 9 + 9 = 18 bytes; this total must match what encode writes.
      return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.longitude)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Location value) throws IOException {
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.longitude);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
      // Unknown fields kept from decoding are appended verbatim after the known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Location decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag overwrites the earlier
      // value, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognized tags are read according to their wire type and stored, so encode writes
            // them back out.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build runs only after all tags are read, so input lacking tag 1 or tag 2 fails here.
      return builder.build();
    }

    @Override
    public Location redact(Location value) {
      // Only unknown fields are removed; both coordinates are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
