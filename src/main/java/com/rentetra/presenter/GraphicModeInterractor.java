/*
 * Implements the graphic interface mode, where each chat event that needs screen content becomes
 * its own fragment shown through ChatActivity. Handlers first fill a shared Bundle through the
 * typed addArgument overloads. showFragment then attaches that Bundle to a new fragment and starts
 * a fresh one, so arguments must be added before the matching showFragment call. Option screens
 * use a grid or a list fragment depending on the style name. Navigation, progress and publishing
 * go straight to the activity, and onMessage decides which messages appear as text.
 */
package com.rentetra.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rentetra.activity.ChatActivity;
import com.rentetra.activity.UiInputHintFragment;
import com.rentetra.activity.UiOptionGridFragment;
import com.rentetra.activity.UiOptionListFragment;
import com.rentetra.activity.UiQuestionFragment;
import com.rentetra.activity.UiWebViewFragment;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.INavigation;
import com.rentetra.api.IOption;
import com.rentetra.api.IQuestion;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.support.MiscUtils;
import com.rentetra.template.IReport;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GraphicModeInterractor implements IChatInterractor {
    private static final Logger log = Logger.get(GraphicModeInterractor.class);

    /**
     * Each call builds a new fragment, so every options event gets its own instance.
     */
    private interface IFragmentFactory {
        Fragment create();
    }

    private final static IFragmentFactory ListOptions = new IFragmentFactory() {
        @Override
        public Fragment create() {
            return new UiOptionListFragment();
        }
    };

    private final static IFragmentFactory GridOptions = new IFragmentFactory() {
        @Override
        public Fragment create() {
            return new UiOptionGridFragment();
        }
    };

    // Option styles shown as a grid; any other style falls back to a list
    private final static Map<String, IFragmentFactory> StyledOptions = new HashMap<String, IFragmentFactory>() {
        {
            put("MainMenu", GridOptions);
            put("StartupMenu", GridOptions);
            put("Payments", GridOptions);
            put("Utilities", GridOptions);
            put("OperatorsPage", GridOptions);
            put("Categories", GridOptions);
        }
    };

    private ChatActivity activity;

    /**
     * Collects the arguments for the next fragment shown; a fresh Bundle is started once that
     * fragment is shown.
     */
    private Bundle arguments = new Bundle();

    public GraphicModeInterractor(ChatActivity activity) {
        this.activity = activity;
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
        // These three values go into the Bundle that showFragment hands to the new
        // UiInputHintFragment.
        addArgument("inputType", inputType);
        addArgument("inputHint", inputHint);
        addArgument("value", value);
        showFragment(new UiInputHintFragment(), "InputHint");
    }

    private Fragment createOptionsFragment(String style) {
        // The lookup is an exact, case-sensitive match on the style string. A null or unlisted
        // style such as "Settings" returns null and falls back to the list fragment, while
        // "Payments" gives the grid.
        IFragmentFactory factory = StyledOptions.get(style);
        if (factory == null)
            factory = ListOptions;
        return factory.create();
    }

    @Override
    public void onOptions(String elemId, String style, IOption defOption, List<? extends IOption> selectors) {
        addArgument("elemId", elemId);
        addArgument("style", style);
        addArgument("defOption", defOption);
        // The options list goes through the Collection overload, so the fragment receives a
        // LinkedList copy rather than the caller's list.
        addArgument("options", selectors);
        String title = MiscUtils.firstNotNull(elemId, style, "Options");
        showFragment(createOptionsFragment(style), title);
    }

    @Override
    public void onNavigation(INavigation navigation) {
        activity.setNavigation(navigation);
    }

    @Override
    public void onQuestion(IQuestion question) {
        addArgument("question", question.getLabel());
        addArgument("answers", question.getAnswerList());
        showFragment(new UiQuestionFragment(), "Question");
    }

    @Override
    public void onWaiting(String message) {
        activity.showProgress(message);
    }

    // Arguments

    private void addArgument(String key, int value) {
        arguments.putInt(key, value);
    }

    private void addArgument(String key, String value) {
        arguments.putString (key, value);
    }

    /**
     * Non-collection serializable values are stored directly with putSerializable.
     */
    private void addArgument(String key, Serializable value) {
        arguments.putSerializable(key, value);
    }

    private void addArgument(String key, byte[] value) {
        arguments.putByteArray(key, value);
    }

    private void addArgument(String key, Collection<?> values) {
        // Copying into a LinkedList lets any Collection be stored as Serializable, even if its own
        // class is not. Later changes to the source do not reach the Bundle. A null collection
        // throws NullPointerException from the LinkedList constructor.
        arguments.putSerializable(key, new LinkedList<Object>(values));
    }

    /**
     * Each fragment receives its own Bundle, so later addArgument calls do not change earlier
     * fragments' arguments.
     */
    private void showFragment(Fragment fragment, String title) {
        fragment.setArguments(arguments);
        arguments = new Bundle();
        activity.show(fragment, title);
    }

    @Override
    public void publish(Object object) {
        activity.publish(object);
    }

    @Override
    public void onMessage(MessageModel message) {
        log.debug("onMessage %s", message);
        // Only incoming messages that are neither hidden nor marked as handled by the UI appear as
        // text. Outgoing messages are never shown here.
        if (message.isIncoming() && !message.isHidden() && !message.isUiHandled())
            activity.showMessage(message);
        // An outgoing message first clears the activity's message area and then shows progress
        // while a reply is awaited. Any message that is not outgoing hides progress.
        if (message.isOutgoing())
            activity.clearMessage();
        if (message.isOutgoing())
            activity.showProgress();
        else
            activity.hideProgress();
    }

    @Override
    public void onReport(IReport report) {
        // The report's name, type, raw content and printable form become the arguments of a
        // UiWebViewFragment titled "Report".
        addArgument("name", report.getName());
        addArgument("contentType", report.getContentType());
        addArgument("content", report.getRaw());
        addArgument("printable", report.getPrintable());
        showFragment(new UiWebViewFragment(), "Report");
    }
}
