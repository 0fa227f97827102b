// Stand-in for com.pnikosis.materialishprogress.ProgressWheel (not served by Maven Central):
// an indeterminate spinning progress view.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
