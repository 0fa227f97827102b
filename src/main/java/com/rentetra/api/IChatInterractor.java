package com.rentetra.api;

import android.app.Activity;

import com.rentetra.data.MessageModel;
import com.rentetra.template.IReport;

import java.util.List;

/**
 * The screen side of a chat: what a message's extensions ask of the UI.
 */
public interface IChatInterractor {
    IChat getChat();

    Activity getActivity();

    void onInputHint(int inputType, String inputHint, String value);

    void onOptions(String elemId, String style, IOption defOption, List<? extends IOption> options);

    void onNavigation(INavigation navigation);

    void onQuestion(IQuestion question);

    void onWaiting(String message);

    void publish(Object object);

    void onMessage(MessageModel message);

    void onReport(IReport report);
}
