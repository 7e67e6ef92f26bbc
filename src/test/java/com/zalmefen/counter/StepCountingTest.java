package com.zalmefen.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalmefen.service.StepDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Counting steps: the service detects them from accelerometer events and the main screen shows
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest
{
    private static String shown(final AppHost host, final int id)
    {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walkIsCountedSavedAndShown() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(30, 14f);
        host.refresh();

        assertEquals("30", shown(host, R.id.txtTodaySteps));
        assertEquals("0.02 km", shown(host, R.id.txtTodayDistance));
        assertTrue(IStepActivity.currentState.getTotalTodayActiveDuration() > 0);
        assertEquals(30, new StepDatabase(host.activity).loadValue(1000).getTotalTodaySteps());
    }

    @Test
    public void readingsUnderTheThresholdCountNothing() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(30, 12.5f);
        host.refresh();

        assertEquals("0", shown(host, R.id.txtTodaySteps));
    }

    @Test
    public void stepsPastTheMaxPerSecondAreDropped() throws Exception
    {
        final AppHost host = AppHost.start();
        // 40 peaks at 20 per second, three readings each: the default allows 10 a second
        for (int i = 0; i < 40; i++) {
            for (int r = 0; r < 6; r++) {
                host.feed(r < 3 ? 14f : 9.8f, 8);
            }
        }
        final long counted = host.service.getRecord().getTotalTodaySteps();
        assertTrue("counted " + counted, counted >= 10 && counted <= 25);
    }

    @Test
    public void flingShowsTheLiveChartWithTheSamples() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(3, 14f);
        final long t = SystemClock.uptimeMillis();
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        host.refresh();

        assertEquals(1, ViewManager.getFlipper().getDisplayedChild());
        assertEquals(30, ViewManager.getPanel().getData().length);
    }
}
