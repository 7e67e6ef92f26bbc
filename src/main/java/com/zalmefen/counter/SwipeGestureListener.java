package com.zalmefen.counter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling on the main screen switches between the figures and the live chart: leftwards shows
 * the next child, rightwards the previous one.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final IStepActivity activity;

    SwipeGestureListener(final IStepActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
    {
        if (velocityX < 0) {

            ViewManager.getFlipper().showNext();

        } else ViewManager.getFlipper().showPrevious();

        return true;
    }
}
