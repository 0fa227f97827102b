/*
 * Immutable protobuf message that holds a required report name, an optional printer name and a
 * repeated list of Argument messages, with a mutable Builder and a nested Wire adapter for the
 * binary form. Decoding fills a Builder field by field and then calls build(), which rejects input
 * lacking report_name. Encoding writes tag 1, then tag 2 only when a printer is set, then one tag
 * 3 entry per argument, then any preserved unknown bytes. Tags the adapter does not recognise are
 * kept in unknownFields, so they survive a decode and re-encode, while redact drops them.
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

public final class ReportRequest extends Message<ReportRequest, ReportRequest.Builder> {
  public static final ProtoAdapter<ReportRequest> ADAPTER = new ProtoAdapter_ReportRequest();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_REPORT_NAME = "";

  public static final String DEFAULT_PRINTER_NAME = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String report_name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String printer_name;

  @WireField(
      tag = 3,
      adapter = "com.melvalor.proto.core.Argument#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Argument> args;

  public ReportRequest(String report_name, String printer_name, List<Argument> args) {
    this(report_name, printer_name, args, ByteString.EMPTY);
  }

  public ReportRequest(String report_name, String printer_name, List<Argument> args,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.report_name = report_name;
    this.printer_name = printer_name;
    // The stored list is an immutable copy, so later changes to the caller's list or to a
    // Builder's list cannot alter this message.
    this.args = Internal.immutableCopyOf("args", args);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.report_name = report_name;
    builder.printer_name = printer_name;
    // The builder gets its own mutable copy of args, so adding to builder.args leaves this message
    // unchanged.
    builder.args = Internal.copyOf("args", args);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ReportRequest)) return false;
    ReportRequest o = (ReportRequest) other;
    // report_name is compared with plain equals because build() and decode always supply it, while
    // the optional printer_name may be null and goes through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && report_name.equals(o.report_name)
        && Internal.equals(printer_name, o.printer_name)
        && args.equals(o.args);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; each
    // field is folded in by multiplying by 37 and adding its hash, and a null printer contributes
    // 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + report_name.hashCode();
      result = result * 37 + (printer_name != null ? printer_name.hashCode() : 0);
      result = result * 37 + args.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every field is written with a leading ", ", and the final replace swaps the first two
    // characters for the type name; for example, report "daily" with no printer and no args gives
    // ReportRequest{report_name=daily}.
    builder.append(", report_name=").append(report_name);
    if (printer_name != null) builder.append(", printer_name=").append(printer_name);
    if (!args.isEmpty()) builder.append(", args=").append(args);
    return builder.replace(0, 2, "ReportRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ReportRequest, Builder> {
    public String report_name;

    public String printer_name;

    public List<Argument> args;

    public Builder() {
      args = Internal.newMutableList();
    }

    public Builder report_name(String report_name) {
      this.report_name = report_name;
      return this;
    }

    public Builder printer_name(String printer_name) {
      this.printer_name = printer_name;
      return this;
    }

    public Builder args(List<Argument> args) {
      // The list is stored without copying; the constructor called from build() makes the
      // immutable copy.
      Internal.checkElementsNotNull(args);
      this.args = args;
      return this;
    }

    @Override
    public ReportRequest build() {
      if (report_name == null) {
        throw Internal.missingRequiredFields(report_name, "report_name");
      }
      return new ReportRequest(report_name, printer_name, args, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ReportRequest extends ProtoAdapter<ReportRequest> {
    ProtoAdapter_ReportRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ReportRequest.class);
    }

    @Override
    public int encodedSize(ReportRequest value) {
      // This size must match exactly what encode writes: tag 2 counts only when set, an empty args
      // list adds 0, and the unknown bytes are added raw.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.report_name)
          + (value.printer_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.printer_name) : 0)
          + Argument.ADAPTER.asRepeated().encodedSizeWithTag(3, value.args)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ReportRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.report_name);
      if (value.printer_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.printer_name);
      Argument.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.args);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ReportRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.report_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.printer_name(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag 3 occurrence appends one Argument, so wire order becomes list order; a
          // repeated tag 1 or 2 simply overwrites the earlier value.
          case 3: builder.args.add(Argument.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire encoding and kept on
            // the builder, so re-encoding writes it back.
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
    public ReportRequest redact(ReportRequest value) {
      Builder builder = value.newBuilder();
      // Each argument is redacted through the Argument adapter, the two strings are kept as they
      // are, and the unknown fields are discarded.
      Internal.redactElements(builder.args, Argument.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
