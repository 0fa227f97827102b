/*
 * Models the alert-hint element. Its uid, sender, subject and alert type are copied onto the
 * incoming message model and announced through an AlertHintEvent. serialize writes the same fields
 * back as attributes and text.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IChatInterractor;
import com.rentetra.data.MessageModel;
import com.rentetra.event.AlertHintEvent;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

/**
 * Alert notification from server. Only REGULAR alerts stay visible as messages;
 * IMPORTANT and NOTICE alerts hide the message and are handled through the published event.
 */
public class AlertHint implements ExtensionElement, IPayWayExtension, ExtensionUtils.ToXml {

    public enum AlertType {
        REGULAR, IMPORTANT, NOTICE
    }

    /**
     * Package-private fields, filled through the setters by AlertHintProvider when the element is
     * parsed.
     */
    String from;
    String uid;
    String subject;
    AlertType alertType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getElementName() {
        return "alert-hint";
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }


    @Override
    public String toXML() {
        return ExtensionUtils.toXml(this);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.setPrefix("", getNamespace());
        serializer.startTag(getNamespace(), getElementName());
        // Null fields become empty strings, so the uid, from and alert_type attributes are always
        // present. For example, a hint without a uid serializes as uid="".
        serializer.attribute(null, "uid", getUid() != null ? getUid() : "");
        serializer.attribute(null, "from", getFrom() != null ? getFrom() : "");
        // Writes the enum constant's name, e.g. IMPORTANT, or an empty string when no type is set.
        serializer.attribute(null, "alert_type", getAlertType() != null ? getAlertType().toString() : "");
        // The subject is written as element text, not as an attribute, which matches how
        // AlertHintProvider reads it with nextText.
        serializer.text(getSubject() != null ? getSubject() : "");
        serializer.endTag(getNamespace(), getElementName());
    }

    @Override
    public void apply(IChatInterractor interractor) {

    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        MessageModel msg = event.getModel();
        // Calling equals on the constant is null-safe. A null alert type therefore also hides the
        // message, because only an exact REGULAR leaves it visible.
        msg.setHidden(!AlertType.REGULAR.equals(getAlertType()));
        msg.setAlertType(getAlertType());
        msg.setUid(getUid());
        msg.setFrom(getFrom());
        msg.setSubject(getSubject());
        // The published event carries only the alert type, which may be null.
        chat.publish(new AlertHintEvent(getAlertType()));
    }
}
