package com.zalmefen.counter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Moves the chart's selection one row with each scroll or fling: down the chart when the finger
 * goes down, up when it goes up. onDraw applies scrollStep and clears it.
 */
class PanelGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final StatPanel panel;

    PanelGestureListener(final StatPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        // distanceY is the last position minus the new one, so a downward move is negative.
        if (distanceY < 0) panel.scrollStep++;
        else if (distanceY > 0) panel.scrollStep--;

        panel.invalidate();

        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
    {
        if (velocityY > 0) panel.scrollStep++;
        else if (velocityY < 0) panel.scrollStep--;

        panel.invalidate();

        return true;
    }
}
