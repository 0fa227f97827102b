/*
 * Wraps a Wire protobuf message as the child of an XMPP "call" IQ, sent as base64 text with a
 * "type" attribute naming its message type. A shared static registry maps type names to decoders
 * and message classes back to type names. create decodes incoming bytes by type name, and the
 * constructor rejects any message whose class the registry cannot name.
 */
package com.rentetra.xmpp.iq;

import com.rentetra.core.protobuf.IMessageTypeRegistry;
import com.rentetra.core.protobuf.MessageTypeRegistry;
import com.squareup.wire.Message;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.stringencoder.Base64;

/**
 * Proto message wrapped in call IQ element
 */

public class ProtobufCallIQ extends IQ {
    public static final String ELEMENT = "call";
    public static final String NAMESPACE = "urn:payway:iq";

    private static IMessageTypeRegistry mMessageTypeFactory = MessageTypeRegistry.getInstance();

    private Message message;

    public static ProtobufCallIQ create(String type, byte[] data) throws IOException {
        // An unknown type name is reported as IOException, so it surfaces like malformed input
        // during parsing.
        if (!mMessageTypeFactory.isKnownType(type)) throw new IOException("Unknown type " + type);

        return new ProtobufCallIQ((Message) mMessageTypeFactory.getTypeAdapter(type).decode(data));
    }

    public ProtobufCallIQ(Message message) {
        super(ELEMENT, NAMESPACE);

        // Checked at construction so that serialization has a registered type name to write.
        if (!isAcceptable(message)) {
            throw new IllegalStateException("Unknown type " + message.getClass());
        }

        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The attribute must precede rightAngleBracket; the encoded message then becomes the
        // element's text.
        xml.attribute("type", mMessageTypeFactory.getTypeForClass(message.getClass()));
        xml.rightAngleBracket();
        xml.append(Base64.encodeToString(message.encode()));

        return xml;
    }

    public static boolean isAcceptable(Message message) {
        return mMessageTypeFactory.getTypeForClass(message.getClass()) != null;
    }
}
