/*
 * Forwards each touch event on the view it is attached to into the GestureDetector, whose own
 * listener decides which gestures act.
 */
package com.zalmefen.counter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the flipper's touch events to the swipe detector.
 */
class GestureTouchListener implements View.OnTouchListener
{
    final IStepActivity activity;

    final GestureDetector gestureDetector;

    GestureTouchListener(final IStepActivity activity, final GestureDetector gestureDetector)
    {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    public boolean onTouch(final View v, final MotionEvent event)
    {
        // Returning the detector's result matters: a false on ACTION_DOWN makes Android stop
        // sending the rest of that gesture here.
        return gestureDetector.onTouchEvent(event);
    }
}
