/*
 * Lists six input-hint kinds, each tied to one wire number from 1 to 6 that the adapter reads and
 * writes.
 */
package com.melvalor.proto.chat;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum InputHintType implements WireEnum {
  Any(1),
  Multiline(2),
  Numeric(3),
  Decimal(4),
  Password(5),
  Telephone(6);

  public static final ProtoAdapter<InputHintType> ADAPTER = ProtoAdapter.newEnumAdapter(InputHintType.class);

  private final int value;

  private InputHintType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Maps a wire number back to its constant; any number outside 1 to 6, such as 0, gives null.
   */
  public static InputHintType fromValue(int value) {
    switch (value) {
      case 1: return Any;
      case 2: return Multiline;
      case 3: return Numeric;
      case 4: return Decimal;
      case 5: return Password;
      case 6: return Telephone;
      default: return null;
    }
  }
}
