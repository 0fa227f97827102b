package com.rentetra.magic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener implementation.
 * Is intended to track only scroll gesture.
 * Each scroll position is passed to the magic service by {@link GestureListener#onScroll(MotionEvent, MotionEvent, float, float)},
 * a new gesture starting with {@link GestureListener#onDown(MotionEvent)} resets the detection.
 *
 * So when a new gesture begins, detection process is restarted in {@link MagicServiceBase}
 */
public abstract class GestureListenerBase extends GestureDetector.SimpleOnGestureListener {
    /**
     * Returning false leaves the scroll unconsumed, so other handling of the gesture still runs.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        getMagicService().onNextCoordinate(e2.getX(), e2.getY());
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new touch restarts detection, so a password must be drawn in one continuous
        // gesture.
        getMagicService().reset();
        return super.onDown(e);
    }

    /**
     * Called on every scroll step and every down event, so it must not return null.
     */
    public abstract IMagicService getMagicService();
}
