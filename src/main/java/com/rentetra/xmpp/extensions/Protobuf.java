/*
 * Wraps a protobuf message as a type name, an optional id and raw encoded bytes, carried in the
 * XML as Base64 text inside a protobuf element. The type name and its decoder come from the shared
 * message type registry, both when building from a Message and when decoding in getMessage. A
 * separate static map ties message classes to handlers that decode bytes and act on the
 * interactor; ConfigResponse is registered there when the class loads. Messages carrying this
 * element are hidden from the chat on arrival.
 */
package com.rentetra.xmpp.extensions;

import com.melvalor.proto.offlinesales.ConfigResponse;
import com.rentetra.api.IChatInterractor;
import com.rentetra.core.Logger;
import com.rentetra.core.protobuf.IMessageTypeRegistry;
import com.rentetra.core.protobuf.MessageTypeRegistry;
import com.rentetra.event.ConfigResponseEvent;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class Protobuf implements ExtensionElement, IPayWayExtension {

    public static final  String ELEMENT_NAME = "protobuf";
    public static final  String NAMESPACE = "urn:payway:extension:0";
    private static final Logger log = Logger.get(Protobuf.class);
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static IMessageTypeRegistry mMessageTypeFactory = MessageTypeRegistry.getInstance();


    /**
     * Declared before the static block because static initializers run in textual order, and the
     * block calls add, which writes into this map.
     */
    private static final Map<Class<? extends Message>,IConverter> converters
            = new HashMap<Class<? extends Message>,IConverter>();

    private interface IHandler<M extends Message> {
        void handle(IChatInterractor chatInterractor, String id, M message);
    }

    private static interface IConverter {
        void convert(IChatInterractor chatInterractor, String id, byte[] content) throws Exception;
    }

    static  {
        add(ConfigResponse.class, new IHandler<ConfigResponse>() {
            @Override
            public void handle(IChatInterractor chatInterractor, String id, ConfigResponse configResponse) {
                // Publishes a ConfigResponseEvent; neither the id nor the decoded message is used.
                chatInterractor.publish(new ConfigResponseEvent());
            }
        });
    }

    /**
     * Wraps a typed handler in an untyped converter keyed by class: convert decodes the bytes with
     * the protobuf adapter for clazz and passes the typed result on, so a decode error reaches
     * whoever calls convert.
     */
    private static <M extends Message> void add(final Class<M> clazz, final IHandler<M> handler) {
        converters.put(clazz, new IConverter() {
            @Override
            public void convert(IChatInterractor chatInterractor, String id, byte[] content) throws Exception {
                handler.handle(chatInterractor, id, ProtoAdapter.get(clazz).decode(content));
            }
        });
    }

    private String type;
    private String id;
    private byte[] content;

    public Protobuf(String id, Message message) {
        // The type name comes from the registry for the message's class, and the message is
        // encoded to bytes at construction.
        this(mMessageTypeFactory.getTypeForClass(message.getClass()),id,message.encode());
    }

    public Protobuf(String type, String id, byte[] content) {
        this.type = type;
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }

	@Override
	public void apply(IChatInterractor chatInterractor) {

	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {

        StringBuilder sb = new StringBuilder();
        sb.append("<").append(getElementName());
        sb.append(" xmlns=\"").append(getNamespace()).append("\"");
        sb.append(" type=\"").append(type).append("\"");
        if (id!=null) {
            sb.append(" id=\"").append(id).append("\"");
        }
        sb.append(">");

        if (content!=null) {
            sb.append(Base64.encodeToString(content));
        }

        sb.append("</").append(getElementName()).append(">");

        return sb.toString();
	}
	
	public boolean isKnownType() {
      return mMessageTypeFactory.isKnownType(type);
   }

	/**
	 * Returns null both for a type the registry does not know, after logging it, and when decoding
	 * throws, after printing the stack trace.
	 */
	public Message getMessage() {
		try {
			
			if(mMessageTypeFactory.isKnownType(type)) {
				return mMessageTypeFactory.getTypeAdapter(type).decode(content);
			} else {
				log.error("Message of type not supported: %s", type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {
        e.getModel().setHidden(true);
    }


}
