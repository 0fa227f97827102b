/*
 * Defines an immutable protobuf message that holds a required string id at tag 1 and an ordered
 * list of Argument messages at tag 2. Messages are made through the Builder or the constructors,
 * and the private adapter reads and writes them. Decoding fills a Builder tag by tag and then
 * calls build, so input that lacks tag 1 fails the same way a Builder with no id does. Tags the
 * class does not know are kept as raw unknown fields and written back after the known ones.
 */
package com.melvalor.proto.chat;

import com.melvalor.proto.core.Argument;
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

public final class ActionRequest extends Message<ActionRequest, ActionRequest.Builder> {
  public static final ProtoAdapter<ActionRequest> ADAPTER = new ProtoAdapter_ActionRequest();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.melvalor.proto.core.Argument#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Argument> args;

  public ActionRequest(String id, List<Argument> args) {
    this(id, args, ByteString.EMPTY);
  }

  public ActionRequest(String id, List<Argument> args, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    // Stores an immutable copy, so later changes to the caller's list or to a Builder's list never
    // reach this message.
    this.args = Internal.immutableCopyOf("args", args);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    // Copies into a mutable list, so adding to builder.args leaves this message's list as it was.
    builder.args = Internal.copyOf("args", args);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ActionRequest)) return false;
    ActionRequest o = (ActionRequest) other;
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && args.equals(o.args);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed, so a hash that really comes out as 0 is worked
    // out again on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + args.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    if (!args.isEmpty()) builder.append(", args=").append(args);
    // Every part starts with ", ", and replacing the first two characters swaps that separator for
    // the class name: id "x" with no args gives ", id=x" and then "ActionRequest{id=x}".
    return builder.replace(0, 2, "ActionRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ActionRequest, Builder> {
    public String id;

    public List<Argument> args;

    public Builder() {
      args = Internal.newMutableList();
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder args(List<Argument> args) {
      Internal.checkElementsNotNull(args);
      // Keeps the given list itself rather than a copy; build makes the immutable copy later.
      this.args = args;
      return this;
    }

    @Override
    public ActionRequest build() {
      if (id == null) {
        // decode ends in build, so an encoded message without tag 1 fails here too.
        throw Internal.missingRequiredFields(id, "id");
      }
      return new ActionRequest(id, args, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ActionRequest extends ProtoAdapter<ActionRequest> {
    ProtoAdapter_ActionRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ActionRequest.class);
    }

    @Override
    public int encodedSize(ActionRequest value) {
      // Adds key, length and payload bytes for each field, then the raw unknown bytes. For id "ab"
      // that is 1 key byte, 1 length byte and 2 payload bytes, 4 in all, plus one tagged entry per
      // Argument.
      return STRING.encodedSizeWithTag(1, value.id)
          + Argument.ADAPTER.asRepeated().encodedSizeWithTag(2, value.args)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActionRequest value) throws IOException {
      STRING.encodeWithTag(writer, 1, value.id);
      Argument.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.args);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActionRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(STRING.decode(reader)); break;
          // Each tag-2 entry appends one Argument in wire order, while a repeated tag 1 overwrites
          // the earlier id.
          case 2: builder.args.add(Argument.ADAPTER.decode(reader)); break;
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
    public ActionRequest redact(ActionRequest value) {
      Builder builder = value.newBuilder();
      // Each Argument is redacted through its own adapter and the unknown fields are dropped; id
      // is kept as it is.
      Internal.redactElements(builder.args, Argument.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
