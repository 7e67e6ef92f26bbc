package com.zalmefen.counter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the chart's touch events to its gesture detector.
 */
class PanelTouchListener implements View.OnTouchListener
{
    final StatPanel panel;

    PanelTouchListener(final StatPanel panel)
    {
        this.panel = panel;
    }

    public boolean onTouch(final View v, final MotionEvent event)
    {
        return panel.gestureDetector.onTouchEvent(event);
    }
}
