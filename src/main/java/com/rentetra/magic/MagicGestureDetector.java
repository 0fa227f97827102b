/*
 * Android GestureDetector built for the injected Activity that forwards touch gestures to the
 * injected GestureListener.
 */
package com.rentetra.magic;

import android.app.Activity;
import android.view.GestureDetector;

import com.google.inject.Inject;

public class MagicGestureDetector extends GestureDetector {
    @Inject
    public MagicGestureDetector(Activity activity, GestureListener gestureListener) {
        super(activity, gestureListener);
    }
}
