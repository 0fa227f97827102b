/*
 * Mutable model of one chat message. The id, timestamp, MessageType, reply and hidden flag are set
 * at construction, and the hint, alert, sender, report, link, value and cash-out data are set
 * afterwards. The predicates derive their answers from type, hint or alertType instead of storing
 * flags, so changing those fields changes what they report. getText prefers the separate text and
 * falls back to reply.
 */
package com.rentetra.data;

import com.rentetra.xmpp.extensions.AlertHint;
import com.rentetra.xmpp.extensions.Report;
import com.rentetra.xmpp.extensions.UrlResource;

import java.util.Date;

public class MessageModel {

    private String id;
    private String reply;
    private String hint;
    private Date timestamp;
    private MessageType type;
    private boolean hidden;
    private boolean uiHandled;
    private String text;
    private AlertHint.AlertType alertType;
    private String uid;
    private String from;
    private String subject;
    private Report report;
    private UrlResource urlResource;
    private String value;
    private boolean cashout;

    /**
     * Has no access modifier, so other classes in com.rentetra.data can read and write it without
     * the accessors.
     */
    boolean waitingDelivery;

    /**
     * The constructors chain toward the full one: hidden defaults to false and the timestamp
     * defaults to the current time.
     */
    public MessageModel(String id, MessageType type, String reply) {
        this(id, type, reply, false);
    }

    public MessageModel(String id, MessageType type, String reply, boolean hidden) {
        // The timestamp is the moment this object is built, not when the message is sent or
        // delivered.
        this(id, new Date(), type, reply, hidden);
    }

    public MessageModel(String id, Date timestamp, MessageType type, String reply, boolean hidden) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.reply = reply;
        this.hidden = hidden;
    }

    public String getId() {
        return id;
    }

    public String getReply() {
        return reply;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Anything other than Incoming counts as outgoing, including the system types Resume and Close
     * and a null type. For every value, exactly one of isOutgoing and isIncoming is true.
     */
    public boolean isOutgoing() {
        return type != MessageType.Incoming;
    }

    /**
     * Only the three kinds a user produces count. Back and NewSession are outgoing but not user
     * input.
     */
    public boolean isUserInput() {
        return type == MessageType.Input || type == MessageType.Option || type == MessageType.Answer;
    }

    public boolean isUiHandled() {
        return uiHandled;
    }

    public void setUiHandled(boolean uiHandled) {
        this.uiHandled = uiHandled;
    }

    public MessageType getType() {
        return type;
    }

    /**
     * True for a type whose enum constant carries a nonzero string resource, that is Resume, Close
     * and Reconfigure. A null type returns false.
     */
    public boolean isSystemMessage() {
        return type != null && type.getSystemMessageId() != 0;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isIncoming() {
        return type == MessageType.Incoming;
    }

    public boolean isWaitingDelivery() {
        return waitingDelivery;
    }

    public void setWaitingDelivery(boolean waitingDelivery) {
        this.waitingDelivery = waitingDelivery;
    }

    /**
     * The hint is compared case-insensitively, so "info" matches. A null hint makes all three
     * checks false.
     */
    public boolean isInfo() {
        return "INFO".equalsIgnoreCase(hint);
    }

    public boolean isWarn() {
        return "WARN".equalsIgnoreCase(hint);
    }

    public boolean isError() {
        return "ERROR".equalsIgnoreCase(hint);
    }

    /**
     * Setting text back to null makes this return reply again.
     */
    public String getText() {
        return text == null ? getReply() : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AlertHint.AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertHint.AlertType alertType) {
        this.alertType = alertType;
    }

    /**
     * The checks call equals on the constant, so a null alertType gives false without an
     * exception.
     */
    public boolean isAlert() {
        return isAlertRegular() || isAlertImportant() || isAlertNotice();
    }

    public boolean isAlertRegular() {
        return AlertHint.AlertType.REGULAR.equals(alertType);
    }

    public boolean isAlertImportant() {
        return AlertHint.AlertType.IMPORTANT.equals(alertType);
    }

    public boolean isAlertNotice() {
        return AlertHint.AlertType.NOTICE.equals(alertType);
    }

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public UrlResource getUrlResource() {
        return urlResource;
    }

    public void setUrlResource(UrlResource urlResource) {
        this.urlResource = urlResource;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCashout() {
        return cashout;
    }

    public void setCashout(boolean cashout) {
        this.cashout = cashout;
    }

    /**
     * Only five fields are printed. The id, timestamp and alert data are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageModel{");
        sb.append("text=").append(text);
        sb.append(", reply=").append(reply);
        sb.append(", type=").append(type);
        sb.append(", hidden=").append(hidden);
        sb.append(", uiHandled=").append(uiHandled);
        sb.append('}');
        return sb.toString();
    }
}
