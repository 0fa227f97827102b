/*
 * Exit element marking the end of a chat session. On arrival, onIncomingMessage keeps the message
 * text, with trailing dots and whitespace removed, as the reason. apply then puts that reason in
 * front of the localized session-terminated question and gives the interactor a question whose
 * only answer resumes the chat. apply reads the reason stored by onIncomingMessage, so if
 * onIncomingMessage has not run, only the localized question is shown.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.RenteTraApplication;
import com.rentetra.R;
import com.rentetra.api.IAnswer;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IQuestion;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;

public class Exit implements ExtensionElement, IPayWayExtension {

    public static final String ELEMENT_NAME = "exit";

    private String reason;

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return ExtensionUtils.NS;
    }

    @Override
    public String toXML() {
        return "<exit xmlns=\"" + getNamespace() + "\"/>";
    }

    @Override
    public void apply(IChatInterractor interractor) {
        StringBuilder builder = new StringBuilder();
        // For example, reason "Timeout" produces "Timeout. " followed by the localized question,
        // while a null reason produces the question alone.
        if (reason != null) {
            builder.append(reason).append(". ");
        }
        builder.append(RenteTraApplication.getInstance().getString(R.string.session_terminated_question));
        interractor.onQuestion(new ExitQuestion(builder.toString()));
    }

    @Override
    public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
        // For example, the text "Session closed..\n" becomes "Session closed", and text made only
        // of dots and spaces becomes an empty string.
        reason = event.getModel().getText();
        // A message without text leaves the reason null, so the trimming loop is skipped.
        if (reason == null) {
            return;
        }
        // Strip trailing dots and whitespace.
        while (reason.length() > 0 && ".\n\t ".indexOf(reason.charAt(reason.length() - 1)) != -1) {
            reason = reason.substring(0, reason.length() - 1);
        }
    }

    /**
     * Question with a fixed label and a single answer.
     */
    private static class ExitQuestion implements IQuestion {
        String label;

        public ExitQuestion(String text) {
            this.label = text;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public List<IAnswer> getAnswerList() {
            // Builds a new list on every call. It holds one anonymous answer, labelled from the
            // reconnect string resource, that calls resume on the chat when selected.
            return new LinkedList<IAnswer>() {{
                add(new IAnswer() {
                    @Override
                    public void onSelect(IChat chat) {
                        chat.resume();
                    }

                    @Override
                    public String getLabel() {
                        return RenteTraApplication.getInstance().getString(R.string.reconnect_label);
                    }
                });
            }};
        }
    }
}
