/*
 * Shows the device battery percentage as text with a tinted battery icon above it. On each attach
 * a self-reposting task reads the sticky battery-changed broadcast, turns level and scale into a
 * percentage and passes it to setValue, which picks an icon by threshold. The task posts itself
 * again every five minutes until the view is detached, which the detach flag signals to the next
 * run.
 */
package com.rentetra.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.support.ui.theme.ThemeHelper;

/**
 * A TextView that displays the current battery level
 */
public class BatteryView extends TextView {

    private static final Logger log = Logger.get(BatteryView.class);

    private static final long REFRESH_PERIOD = 5 * 60 * 1000; //~5min
    private int mCurrentDrawable;
    private int mBatteryLevel;
    /**
     * Set on detach and cleared on attach; updateTask checks it to decide whether to schedule its
     * next run.
     */
    private boolean mDetachedFromWindow;
    private Handler mHandler = new Handler();
    private IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeHelper th = ThemeHelper.getInstance();
        setTextColor(th.getTintColor());
	}

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context) {
        this(context, null);
    }

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing to future ones, or null when there is none.
            Intent intent = getContext().registerReceiver(null, mIntentFilter);
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Level over scale as a truncated percentage: level 45 with scale 100 gives 45.
                setValue((int)((double)level / (double)scale * 100.0));
            }
            if (!mDetachedFromWindow) {
                mHandler.postDelayed(this, REFRESH_PERIOD);
            }
        }
    };

    private void init() {
        mHandler.post(updateTask);
    }

    private void setDrawable(int drawable) {
        // Skipping an unchanged icon avoids re-tinting and re-setting the drawable on every
        // five-minute refresh.
        if (drawable == mCurrentDrawable) {
            return;
        }
        mCurrentDrawable = drawable;
        ThemeHelper th = ThemeHelper.getInstance();
		Drawable d = th.getTintedDrawable(drawable);
        // Bounds are 20x10 dp in pixels, e.g. 40x20 px at density 2.0; setCompoundDrawables needs
        // bounds already set and places this drawable above the text.
        d.setBounds(0, 0, getPxFromDp(20), getPxFromDp(10));
        setCompoundDrawables(null, d, null, null);
    }

    private int getPxFromDp(float dps) {
        return (int)(dps * getResources().getDisplayMetrics().density);
    }

    /**
     * Above 70 is full, 31 to 70 is half, and 30 or below is empty.
     */
    private int getDrawable() {
        if (mBatteryLevel > 70) {
            return R.drawable.ic_battery_full;
        } else if (mBatteryLevel > 30 && mBatteryLevel <= 70) {
            return R.drawable.ic_battery_half;
        }
        return R.drawable.ic_battery_empty;
    }

    private void setValue(int value) {
        mBatteryLevel = value;
        setText(String.format("%d%%", value));
        setDrawable(getDrawable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetachedFromWindow = false;
        // Starts the refresh chain right away on the handler each time the view is attached.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetachedFromWindow = true;
    }
}
