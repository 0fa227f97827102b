/*
 * Declares a two-way lookup between dotted type names and Wire message classes, plus a way to get
 * the Wire adapter for a named type.
 */
package com.rentetra.core.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

public interface IMessageTypeRegistry {
    Class<? extends Message> getClassForType(String type);

    boolean isKnownType(String type);

    <M extends Message> String getTypeForClass(Class<M> clazz);

    ProtoAdapter<? extends Message> getTypeAdapter(String type);
}
