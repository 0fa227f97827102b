package com.rentetra.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.rentetra.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a date range (whole days, from 00:00:00.000 of the first to 23:59:59.999 of the last)
 * and hands it to the listener on OK; cancelling calls nothing.
 */
public class DateRangeDialog {

    public interface OnDateRangeSelectListener {
        void onDateRangeSelect(Date from, Date to);
    }

    private final Activity mActivity;
    private final OnDateRangeSelectListener mListener;

    public DateRangeDialog(Activity activity, OnDateRangeSelectListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.date_range_dialog, null);
        final DatePicker from = (DatePicker) view.findViewById(R.id.date_range_from);
        final DatePicker to = (DatePicker) view.findViewById(R.id.date_range_to);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.date_range_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDateRangeSelect(dayOf(from, false), dayOf(to, true));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Start of the picked day in the default time zone, or with end the last millisecond of that
     * day; e.g. 5 March with end gives 5 March 23:59:59.999.
     */
    private static Date dayOf(DatePicker picker, boolean end) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the date starts at 00:00:00.000.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        if (end) {
            // Adding a day and taking off one millisecond works across month and year ends: 31 Dec
            // becomes 1 Jan 00:00, then 31 Dec 23:59:59.999.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
        }
        return calendar.getTime();
    }
}
