/*
 * Three XML elements in the shared extension namespace drive device activation over XMPP. An
 * incoming activate-request makes the chat send activation data. An incoming activate-response,
 * whose name, regNum, identity and password attributes are read by its provider, is handed to the
 * chat's service to activate as a smart POS. Data builds an activation-data element from name,
 * model, version, domain and serial. The apply method does nothing for Request or Response, so all
 * of their behaviour happens in onIncomingMessage.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Activation {

    /**
     * Reads no attributes or content, so every parsed activate-request becomes an identical empty
     * Request.
     */
    public static class RequestProvider extends ExtensionElementProvider<Request> {
        @Override
        public Request parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            Request request = new Request();
            return request;
        }
    }

    /**
     * Server request whose only effect, when it arrives, is to make the chat send its activation
     * data.
     */
    public static class Request implements ExtensionElement, IPayWayExtension {

        public static final String ELEMENT_NAME = "activate-request";

        @Override
        public String toXML() {
            // Serialized as a self-closing element that carries only the namespace, e.g.
            // <activate-request xmlns="urn:payway:extension:0"/>.
            return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\"/>";
        }

        @Override
        public String getElementName() {
            return ELEMENT_NAME;
        }

        @Override
        public String getNamespace() {
            return ExtensionUtils.NS;
        }

        @Override
        public void apply(IChatInterractor interractor) {

        }

        @Override
        public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
            chat.sendActivationData();
        }
    }

    /**
     * Reads the four credentials from attributes in the empty namespace. An absent attribute makes
     * getAttributeValue return null, so that field stays null instead of the parse failing.
     */
    public static class ResponseProvider extends ExtensionElementProvider<Response> {
        @Override
        public Response parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            Response response = new Response();
            response.setName(parser.getAttributeValue("", "name"));
            response.setRegNum(parser.getAttributeValue("", "regNum"));
            response.setIdentity(parser.getAttributeValue("", "identity"));
            response.setPassword(parser.getAttributeValue("", "password"));
            return response;
        }
    }

    /**
     * Activation result holding the server-issued name, regNum, identity and password.
     */
    public static class Response implements ExtensionElement, IPayWayExtension {

        public static final String ELEMENT_NAME = "activate-response";

        private String name;
        private String regNum;
        private String identity;
        private String password;

        @Override
        public String toXML() {
            // Writes only the element name and namespace, so none of the four fields appear in the
            // produced XML.
            return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\"/>";
        }

        @Override
        public String getElementName() {
            return ELEMENT_NAME;
        }

        @Override
        public String getNamespace() {
            return ExtensionUtils.NS;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRegNum() {
            return regNum;
        }

        public void setRegNum(String regNum) {
            this.regNum = regNum;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public void apply(IChatInterractor interractor) {

        }

        @Override
        public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
            // Passes this whole Response, with its parsed fields, to the chat's service for
            // activation as a smart POS.
            chat.getService().activateAsSmartPos(this);
        }
    }

    /**
     * Device description element. Unlike Request and Response, it builds its XML through
     * ExtensionUtils.toXml and its own serialize method, and writes only the attributes that have
     * values.
     */
    public static class Data implements ExtensionElement, ExtensionUtils.ToXml {
        public static final String ELEMENT_NAME = "activation-data";

        private String name;
        private String model;
        private String version;
        private String domain;
        private String serial;


        /**
         * Domain is not a constructor argument. It stays null, and is therefore left out of the
         * XML, unless setDomain is called before serialization.
         */
        public Data(String name, String model, String version, String serial) {
            this.name = name;
            this.model = model;
            this.version = version;
            this.serial = serial;
        }

        @Override
        public String getElementName() {
            return ELEMENT_NAME;
        }

        @Override
        public String getNamespace() {
            return ExtensionUtils.NS;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        @Override
        public CharSequence toXML() {
            return ExtensionUtils.toXml(this);
        }

        @Override
        public void serialize(XmlSerializer serializer) throws IOException {
            // Binds the namespace as the default prefix before startTag, so the element is written
            // with an xmlns declaration and without a prefix.
            serializer.setPrefix("", getNamespace());
            serializer.startTag(getNamespace(), getElementName());

            // Each attribute is written only when its value is non-null. For example, name "A" and
            // model "M" with everything else null produce just name="A" model="M". The attributes
            // always appear in the order name, model, version, domain, serial.
            if (getName() != null) {
                serializer.attribute(null, "name", getName());
            }
            if (getModel() != null) {
                serializer.attribute(null, "model", getModel());
            }
            if (getVersion() != null) {
                serializer.attribute(null, "version", getVersion());
            }
            if (getDomain() != null) {
                serializer.attribute(null, "domain", getDomain());
            }
            if (getSerial() != null) {
                serializer.attribute(null, "serial", getSerial());
            }

            // endTag must repeat the same namespace and name that were passed to startTag.
            serializer.endTag(getNamespace(), getElementName());
        }
    }
}
