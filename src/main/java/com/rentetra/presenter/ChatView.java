/*
 * Contract for a chat view that clears itself, shows input hints and option lists, and displays
 * single messages.
 */
package com.rentetra.presenter;

import com.rentetra.api.IOption;
import com.rentetra.data.MessageModel;

import java.util.List;

public interface ChatView {
    void clear();
    void onInputHint(int inputType, String inputHint);
    void setOptions(List<? extends IOption> selectors, IOption defOption);
    void showMessage(MessageModel message);
}
