/*
 * Modal dialog that shows one alert message and tells the host activity when the user is done with
 * it. showAlert packs the AlertData into the fragment arguments, and onCreateDialog unpacks it. It
 * then fills subject and sender, hiding each when empty, renders the HTML message into a TextView
 * with HtmlParser, and opens clicked links in WebActivity. Both the positive button and onCancel
 * report the same data through AlertCloseListener, which the host must implement; this is checked
 * when the fragment attaches.
 */
package com.rentetra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.support.AlertMessageSupport;
import com.rentetra.support.ui.theme.ThemeHelper;
import com.rentetra.utils.HtmlParser;
import com.rentetra.utils.TextViewLinkHandler;

import org.apache.commons.lang.StringUtils;

public class AlertDialogFragment extends DialogFragment 
{
    private static final Logger log = Logger.get(AlertDialogFragment.class);

    AlertMessageSupport.AlertData  data;

    /**
     * Callback the host receives once the alert has been dismissed, carrying the alert that was
     * shown.
     */
    public static interface AlertCloseListener
    {
        public void onAlertShown(AlertMessageSupport.AlertData data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time so the later casts of getActivity() to the listener cannot fail.
        if (!(activity instanceof AlertCloseListener))
        {
            throw new ClassCastException(activity.toString() + " must implement AlertCloseListener");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Arguments survive fragment recreation, so the data is rebuilt from them each time the
        // dialog is created.
        data = AlertMessageSupport.readFromBundle(getArguments());

        // Inflated with no parent because the dialog supplies the container through setView.
        View alertView = getActivity().getLayoutInflater().inflate(R.layout.alert_message_layout, null);
        
        TextView subject = (TextView)alertView.findViewById(R.id.tvSubject);
        TextView from = (TextView)alertView.findViewById(R.id.tvFrom);
        TextView message = (TextView)alertView.findViewById(R.id.alert_message);

        subject.setText(data.getSubject());
        from.setText(data.getFrom());

        // GONE rather than INVISIBLE, so an empty subject or sender takes up no space.
        subject.setVisibility(StringUtils.isNotEmpty(data.getSubject()) ? View.VISIBLE : View.GONE);
        from.setVisibility(StringUtils.isNotEmpty(data.getFrom()) ? View.VISIBLE : View.GONE);

        HtmlParser htmlParser = new HtmlParser(data.getMessage());
        htmlParser.setImageSpannedTo(message);
        // Link taps open inside the app through WebActivity instead of the TextView's default link
        // handling.
        message.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                WebActivity.show(getActivity(), url);
            }
        });

        message.setTextColor(ThemeHelper.getInstance().getThemeColor(getActivity().getTheme(), R.attr.alertTextColor, 0));

        // Back presses and outside touches no longer dismiss the dialog, leaving the positive
        // button as the usual way to close it.
        this.setCancelable(false);

        return new AlertDialog.Builder(getActivity(), ThemeHelper.getInstance().getAlertDialogThemeResource())
                    .setView(alertView).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ((AlertCloseListener) getActivity()).onAlertShown(data);
                        }
                    }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A cancel is reported exactly like pressing the positive button.
        super.onCancel(dialog);

        ((AlertCloseListener) getActivity()).onAlertShown(data);
    }
    
    public static void showAlert(FragmentManager fm, AlertMessageSupport.AlertData data)
    {
        AlertDialogFragment alert = new AlertDialogFragment();
        alert.setArguments(AlertMessageSupport.saveToBundle(data, new Bundle()));
        // Every call adds a new dialog under the same fixed tag.
        alert.show(fm, "tag");
    }
}
