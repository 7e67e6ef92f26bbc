/*
 * Each test starts a fresh AppHost, feeds it accelerometer readings and checks the steps on
 * screen, in the service's record and in storage. The tests cover saving across a service restart,
 * the reset at a new day, the threshold and the per-second cap, the live chart reached by a fling,
 * and the detector's moving average.
 */
package com.zalmefen.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalmefen.service.StepDatabase;
import com.zalmefen.service.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        // A new StepDatabase on the same context reads back the same 30.
        assertEquals(30, new StepDatabase(host.activity).loadValue(1000).getTotalTodaySteps());
    }

    @Test
    public void theRunningMinuteIsStoredWhenTheServiceStops() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(20, 14f);
        // Destroying the service mid-minute must store the minute's steps before the next start
        // reads them.
        host.service.onDestroy();

        final AppHost restarted = AppHost.start();
        final long now = System.currentTimeMillis();
        int stored = 0;
        // Gets the last two minutes as strings whose part before '@' is that minute's step count.
        for (final String minute : restarted.service.queryRange(now - 120000, now)) {
            stored += Integer.parseInt(minute.substring(0, minute.indexOf('@')));
        }
        assertEquals(20, stored);
        assertEquals(20, restarted.service.getRecord().getTotalTodaySteps());
    }

    @Test
    public void theFirstStepOfANewDayStartsTodayFromZero() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(10, 14f);
        // the running service's record is of yesterday once the clock passes midnight
        host.service.getRecord().setToday(TimeUtils.currentDay() - 1);
        host.walk(5, 14f);

        // The count is 5, not 15: the yesterday-dated record is reset before the new steps count,
        // and its day moves to today.
        assertEquals(5, host.service.getRecord().getTotalTodaySteps());
        assertEquals(TimeUtils.currentDay(), host.service.getRecord().getToday());
    }

    @Test
    public void readingsUnderTheThresholdCountNothing() throws Exception
    {
        final AppHost host = AppHost.start();
        // Peaks of 12.5 stay under the 13.0 threshold drawn on the chart, so no step counts.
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
                // Six readings 8 ms apart make a 48 ms peak, about 20 a second over roughly 1.9 s.
                host.feed(r < 3 ? 14f : 9.8f, 8);
            }
        }
        final long counted = host.service.getRecord().getTotalTodaySteps();
        // About 1.9 s at 10 a second allows some 19 steps, and the wide range keeps the check
        // loose.
        assertTrue("counted " + counted, counted >= 10 && counted <= 25);
    }

    @Test
    public void flingShowsTheLiveChartWithTheSamples() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(3, 14f);
        final long t = SystemClock.uptimeMillis();
        // A quick leftward drag within 20 ms flips to the flipper's second child.
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
        host.activity.findViewById(R.id.vFlipper).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        host.refresh();

        assertEquals(1, ViewManager.getFlipper().getDisplayedChild());
        assertEquals(30, ViewManager.getPanel().getData().length);

        // the threshold line (13.0) stands where a 13.0 reading is drawn
        final StepPanel panel = ViewManager.getPanel();
        panel.setData(new float[] {130f, 0f, 0f, 13f, 0f});
        final List<Float> line = drawn(panel, panel.thresholdPaint);
        assertTrue(panel.getWidth() > 0);
        assertEquals(panel.getData()[0], line.get(line.size() - 1), 0.5f);

        // 12 s of samples 20 ms apart, then 1 s of them: the short series is drawn whole
        for (final int samples : new int[] {600, 50}) {
            final float[] series = new float[samples * 5];
            // Only every fifth value (index 4, 9 and so on) is 20; the rest stay zero.
            for (int i = 4; i < series.length; i += 5) series[i] = 20;
            panel.setData(series);
        }
        // 50 samples joined end to end give 49 lines, so nothing of the 600-sample series is left
        // in the drawing.
        assertEquals(49, drawn(panel, panel.series1Paint).size());
    }

    /** The start x of each line the panel draws with that paint. */
    private static List<Float> drawn(final StepPanel panel, final Paint with)
    {
        final List<Float> lines = new ArrayList<Float>();
        panel.draw(new Canvas() {
            @Override
            public void drawLine(final float x0, final float y0, final float x1, final float y1, final Paint paint)
            {
                if (paint == with) lines.add(x0);
            }
        });
        return lines;
    }

    @Test
    public void theDetectorsAverageIsOfTheReadingsSoFarUntilItsWindowIsFull()
    {
        final MovingAverage average = new MovingAverage(3);
        average.add(140);
        // With one reading in a window of 3 the average is that reading; two readings give (140 +
        // 120) / 2 = 130.
        assertEquals(140, average.average(), 0.001);
        average.add(120);
        assertEquals(130, average.average(), 0.001);
        average.add(100);
        average.add(60);
        // The fourth reading pushes out 140, leaving (120 + 100 + 60) / 3 = 280 / 3.
        assertEquals(280 / 3.0, average.average(), 0.001);
    }
}
