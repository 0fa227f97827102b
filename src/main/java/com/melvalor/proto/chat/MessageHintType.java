/*
 * Defines three hint levels with fixed wire numbers 1 to 3 and a Wire adapter that reads and
 * writes them as varints; fromValue maps a number back and returns null for any other, such as 0.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MessageHintType implements WireEnum {
  INFO(1),

  WARN(2),

  ERROR(3);

  public static final ProtoAdapter<MessageHintType> ADAPTER = ProtoAdapter.newEnumAdapter(MessageHintType.class);

  private final int value;

  MessageHintType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static MessageHintType fromValue(int value) {
    switch (value) {
      case 1: return INFO;
      case 2: return WARN;
      case 3: return ERROR;
      default: return null;
    }
  }
}
