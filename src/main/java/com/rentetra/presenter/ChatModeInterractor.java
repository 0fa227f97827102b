/*
 * Routes chat events into a single terminal-style fragment hosted by ChatActivity, for the text
 * chat mode. Each call that needs the screen first makes sure the fragment is attached through
 * checkFragment, then forwards the data to it. Navigation, waiting, publishing and reports bypass
 * the fragment and go straight to the activity. onMessage also switches the activity's progress
 * indicator according to the direction of the message.
 */
package com.rentetra.presenter;

import android.app.Activity;

import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.ChatTerminalFragment;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.INavigation;
import com.rentetra.api.IOption;
import com.rentetra.api.IQuestion;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.template.IReport;

import java.util.List;

public class ChatModeInterractor implements IChatInterractor {
    private static final Logger log = Logger.get(ChatModeInterractor.class);

    private ChatActivity activity;
    /**
     * A single fragment instance is created per interactor and reused for every event, so its
     * contents carry over from one message to the next.
     */
    ChatTerminalFragment chatTerminalFragment;

    public ChatModeInterractor(ChatActivity activity) {
        this.activity = activity;
        this.chatTerminalFragment = new ChatTerminalFragment();
    }

    /**
     * Attaches the fragment on first use under the tag "chat_fragment". It always returns true, so
     * the guards in the callers never skip the forwarding.
     */
    private boolean checkFragment() {
        if (!chatTerminalFragment.isAdded())
            activity.show(chatTerminalFragment, "chat_fragment");
        return true;
    }

    @Override
    public IChat getChat() {
        return activity.getChat();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onInputHint(int inputType, String inputHint, String value) {
        if (checkFragment()) {
            chatTerminalFragment.onInputHint(inputType, inputHint);
            chatTerminalFragment.setInitialValue(value);
        }
    }

    @Override
    public void onOptions(String elemId, String style, IOption defOption, List<? extends IOption> options) {
        if (checkFragment())
            chatTerminalFragment.setOptions(options, defOption);
    }

    @Override
    public void onNavigation(INavigation navigation) {
        activity.setNavigation(navigation);
    }

    @Override
    public void onQuestion(IQuestion question) {
        if (checkFragment())
            chatTerminalFragment.setQuestion(question.getLabel(), question.getAnswerList());
    }

    @Override
    public void onWaiting(String message) {
        activity.showProgress(message);
    }

    @Override
    public void publish(Object object) {
        activity.publish(object);
    }

    @Override
    public void onMessage(MessageModel message) {
        log.debug("onMessage %s", message);
        if (checkFragment())
            chatTerminalFragment.showMessage(message);
        // An outgoing message means a reply is awaited, so progress is shown. Any other message
        // hides it.
        if (message.isOutgoing())
            activity.showProgress();
        else
            activity.hideProgress();
    }

    @Override
    public void onReport(IReport report) {
        // Reports are not drawn in the terminal fragment. They are handed to the activity's
        // publish like any other object.
        activity.publish(report);
    }
}
