/*
 * Maps a server input-hint string to an Android input type for the reply field. onIncomingMessage
 * stores the message model, marks it as UI-handled, and removes this hint from the event's
 * extension list when any options-aware extension is present. apply then passes the computed input
 * type, with the message text and value, to the interactor. apply reads the model stored by
 * onIncomingMessage, so it has to be called after it.
 */
package com.rentetra.xmpp.extensions;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.rentetra.api.IChatInterractor;
import com.rentetra.data.MessageModel;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class InputHint implements ExtensionElement, IPayWayExtension {

    public static final String NUMERIC = "NUMERIC";
    /**
     * Decimal number input.
     */
    public static final String DECIMAL = "DECIMAL";
    public static final String PHONENUMBER = "PHONENUMBER";
    public static final String EMAILADDR = "EMAILADDR";
    public static final String PASSWORD = "PASSWORD";
    public static final String MULTILINE = "MULTILINE";
    public static final String ANY = "ANY";
    MessageModel messageModel;
    String hint;

    public InputHint(String hintValue) {
        this.hint = hintValue;
    }

    @Override
    public String getElementName() {
        return "input-hint";
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }

    @Override
    public String toXML() {
        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">"
                + getHint() + "</" + getElementName() + ">";
    }

    public String getHint() {
        // A null hint reads as ANY, so toXML never writes the text null.
        return hint == null ? ANY : hint;
    }

    public static int getInputType(String hint) {
        // Matching ignores case, so "numeric" and "NUMERIC" both select the number class. Null,
        // ANY and any unrecognized string all fall back to plain text.
        if (hint == null || hint.equalsIgnoreCase(ANY)) {
            return EditorInfo.TYPE_CLASS_TEXT;
        }
        if (hint.equalsIgnoreCase(NUMERIC)) {
            return EditorInfo.TYPE_CLASS_NUMBER;
        }
        if (hint.equalsIgnoreCase(DECIMAL)) {
            // Decimal input combines the number class with the decimal flag.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        if (hint.equalsIgnoreCase(PHONENUMBER)) {
            return EditorInfo.TYPE_CLASS_PHONE;
        }
        if (hint.equalsIgnoreCase(EMAILADDR)) {
            return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        if (hint.equalsIgnoreCase(MULTILINE)) {
            return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (hint.equalsIgnoreCase(PASSWORD)) {
            return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        }
        return EditorInfo.TYPE_CLASS_TEXT;
    }

    @Override
    public void apply(IChatInterractor interractor) {
        // Uses the raw hint field rather than getHint. A null hint still yields plain text,
        // because getInputType treats null like ANY.
        interractor.onInputHint(getInputType(hint), messageModel.getText(), messageModel.getValue());
    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        this.messageModel = event.getModel();
        event.getModel().setUiHandled(true);

        // For example, extensions [this hint, one options-aware extension] give a count of 1, so
        // this hint is removed from the list. The model stays marked as UI-handled even when the
        // hint is removed.
        int optionsAwareExtensions = 0;
        for (IPayWayExtension extension : event.getExtensions()) {
            if (extension instanceof IOptionsAware) {
                optionsAwareExtensions++;
            }
        }
        if (optionsAwareExtensions > 0) {
            event.getExtensions().remove(this);
        }

    }

}
