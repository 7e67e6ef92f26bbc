/*
 * Drives the statistics screen under Robolectric against steps recorded through StepManager and
 * the step database, then reads the chart's plotted list and selected point by reflection. The
 * first test goes from the main screen's statistics button into StatActivity and switches its date
 * spinner between day, month and year charts, stepping the date back and forward. The second test
 * asks the service for records around a local midnight. Before each test the default time zone is
 * shifted so that local time is near noon, and it is put back afterwards, so minute-of-day indexes
 * computed here agree with the ones the screen computes.
 */
package com.zalmefen.counter.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.counter.StatPanel;
import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.StepDatabase;
import com.zalmefen.service.StepManager;
import com.zalmefen.service.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The statistics screen: day, month and year charts of the stored per-minute counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest
{
    /**
     * The default zone as it was before the test; noon saves it and restore puts it back, and
     * JUnit runs them around every test.
     */
    private TimeZone zone;

    /**
     * The device's zone is chosen so that it is about noon there: two earlier minutes of today
     * exist whenever the test runs.
     */
    @Before
    public void noon()
    {
        zone = TimeZone.getDefault();
        // The current hour in GMT decides how far the zone must be shifted.
        final int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The offset 12 - hour puts local time in hour 12: at hour 3 GMT the zone becomes GMT+9,
        // and at hour 20 it becomes GMT-8. The offsets range from +12 down to -11, and %+d always
        // writes a sign, which the GMT id needs.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
    }

    @After
    public void restore()
    {
        // Other tests in the same JVM read the default zone, so it must be put back even though
        // noon replaced it.
        TimeZone.setDefault(zone);
    }

    static Object field(final Object o, final String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass throws NoSuchFieldException here.
        final Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    static List<Integer> plotted(final StatPanel panel) throws Exception
    {
        // The panel's values field is read as it stands, and the cast is unchecked, so its element
        // type is trusted and not verified.
        return (List<Integer>) field(panel, "values");
    }

    static int minuteOfDay(final long t)
    {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // This uses the shifted default zone, the same one the charts use, so 12:35 gives 12 * 60
        // + 35 = 755, the index of that minute in a 1440-entry day chart.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    static float selectedY(final StatPanel panel) throws Exception
    {
        // selectedY is updated by drawing, so the panel is drawn onto a bitmap of its own size
        // first; createBitmap rejects a zero width or height, so the panel must already be laid
        // out.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        return (Float) field(panel, "selectedY");
    }

    static void touch(final StatPanel panel, final int action, final long down, final long at, final float y)
    {
        // Only y varies between events; x stays at 100, and the shared down time ties the events
        // of one gesture together.
        panel.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 100, y, 0));
    }

    static String day(final int offset)
    {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // The yyyy-MM-dd text matches the screen's day entry; its first 7 and first 4 characters
        // give the month and year entries.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void chartsShowTheStoredStepsOfTheirDayMonthAndYear() throws Exception
    {
        final AppHost host = AppHost.start();
        // steps handed to StepManager at two earlier minutes of today (the current minute is not
        // charted until it ends); a reading now stores the second minute
        final StepManager manager = IStepLocalService.getStepManager();
        final long now = System.currentTimeMillis();
        // Because local time is about noon, thirty and twenty minutes earlier are always still
        // today.
        final long a = now - 30 * 60000L, b = now - 20 * 60000L;
        for (int i = 0; i < 3; i++) manager.onSensorEvent(a, false, "test");
        for (int i = 0; i < 2; i++) manager.onSensorEvent(b, false, "test");
        host.feed(9.8f, 50);
        // 3 readings at a plus 2 at b give a total of 5.
        assertEquals(5, host.service.getRecord().getTotalTodaySteps());

        host.activity.findViewById(R.id.btnStatics).performClick();
        // The statistics screen is started for result; Robolectric only records the intent, so the
        // activity is built from it here.
        final StatActivity screen = Robolectric.buildActivity(StatActivity.class,
                shadowOf(host.activity).getNextStartedActivityForResult().intent).setup().get();
        AppHost.idle();
        final StatPanel panel = screen.statPanel;
        List<Integer> values = plotted(panel);
        // The day chart has one entry per minute, and its values add up across the day: with a at
        // minute 720 and b at 730, entry 719 is 0, entry 720 is 3, entry 729 is 3, entry 730 is 5,
        // and 5 holds up to the minute before now.
        assertEquals(1440, values.size());
        assertEquals(0, (int) values.get(minuteOfDay(a) - 1));
        assertEquals(3, (int) values.get(minuteOfDay(a)));
        assertEquals(3, (int) values.get(minuteOfDay(b) - 1));
        assertEquals(5, (int) values.get(minuteOfDay(b)));
        assertEquals(5, (int) values.get(minuteOfDay(now) - 1));

        // a drag down moves the selected point down the chart, a fling up moves it back
        final float top = selectedY(panel);
        final long t = SystemClock.uptimeMillis();
        // A slow drag of 80 pixels down over 100 ms, lifted a second later.
        touch(panel, MotionEvent.ACTION_DOWN, t, t, 100);
        touch(panel, MotionEvent.ACTION_MOVE, t, t + 50, 140);
        touch(panel, MotionEvent.ACTION_MOVE, t, t + 100, 180);
        touch(panel, MotionEvent.ACTION_UP, t, t + 1000, 180);
        final float dragged = selectedY(panel);
        // A fast gesture, 100 pixels up in 20 ms.
        touch(panel, MotionEvent.ACTION_DOWN, t + 2000, t + 2000, 200);
        touch(panel, MotionEvent.ACTION_MOVE, t + 2000, t + 2010, 150);
        touch(panel, MotionEvent.ACTION_UP, t + 2000, t + 2020, 100);
        // A larger y is lower on the screen, so the drag must raise y and the fling must lower it
        // again.
        assertTrue(top + " " + dragged, dragged > top);
        assertTrue(selectedY(panel) < dragged);

        screen.dateSpinner.setSelection(1);
        AppHost.idle();
        values = plotted(panel);
        // The month chart has one entry per day of the current month, and today's entry, at index
        // day - 1, holds the 5 steps.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DATE), values.size());
        assertEquals(5, (int) values.get(Calendar.getInstance().get(Calendar.DATE) - 1));
        screen.dateSpinner.setSelection(2);
        AppHost.idle();
        // The year chart is indexed by the zero-based Calendar.MONTH, so the third month is entry
        // 2.
        assertEquals(5, (int) plotted(panel).get(Calendar.getInstance().get(Calendar.MONTH)));

        // back a day and forward again, the month and year entries in step
        screen.dateSpinner.setSelection(0);
        // With the day period selected, this button steps all three date entries back by one day.
        screen.findViewById(R.id.btnLittle).performClick();
        assertEquals(day(-1), screen.dates[0]);
        assertEquals(day(-1).substring(0, 7), screen.dates[1]);
        assertEquals(day(-1).substring(0, 4), screen.dates[2]);
        // Yesterday's last minute has no stored steps.
        assertEquals(0, (int) plotted(panel).get(1439));
        screen.findViewById(R.id.btnMore).performClick();
        assertEquals(day(0), screen.dates[0]);
        assertEquals(day(0).substring(0, 7), screen.dates[1]);
        assertEquals(5, (int) plotted(panel).get(minuteOfDay(b)));

        // this month of last year is drawn to its last day
        screen.dateSpinner.setSelection(2);
        AppHost.idle();
        screen.findViewById(R.id.btnLittle).performClick();
        screen.dateSpinner.setSelection(1);
        AppHost.idle();
        // The year was stepped back while the year chart was showing, so the month entry keeps
        // this month's number in the previous year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + day(0).substring(4, 7), screen.dates[1]);
        // The plotted list is as long as the panel's maxPoints, so the chart reaches the month's
        // last day.
        assertEquals(plotted(panel).size(), (int) (Integer) field(panel, "maxPoints"));
    }

    @Test
    public void sumsSplitAtLocalMidnightAndAtTheMonth() throws Exception
    {
        final AppHost host = AppHost.start();
        final StepDatabase db = IStepLocalService.getStepManager().getStorage();
        final Calendar march = Calendar.getInstance();
        // clear zeroes the time fields, so after set the calendar holds local midnight at the
        // start of the month's first day.
        march.clear();
        march.set(2025, Calendar.MARCH, 1);
        // minutesOf turns that midnight into the minute count that saveStep takes.
        final long midnight = TimeUtils.minutesOf(march);
        // One minute before midnight falls on the last minute of the previous day and the previous
        // month.
        db.saveStep(midnight - 1, 7, "d", "");
        db.saveStep(midnight, 4, "d", "");
        // Two devices store steps in the same minute, 4 and 1.
        db.saveStep(midnight, 1, "e", "");
        // Adding 1439 gives the last minute of the same day.
        db.saveStep(midnight + 1439, 2, "d", "");
        final long noon = march.getTimeInMillis() + 12 * 3600000L;

        final String[] day = host.service.queryRecords(noon, Calendar.DATE);
        assertEquals(1440, day.length);
        // The two devices' steps in the first minute are summed, 4 + 1 = 5, and the step from
        // before midnight is left out.
        assertEquals("5@5", day[0]);
        assertEquals("2@2", day[1439]);
        final String[] month = host.service.queryRecords(noon, Calendar.MONTH);
        assertEquals(31, month.length);
        // The day's total is 5 + 2 = 7; a day with no steps still gets an entry of 0.
        assertEquals("7@2025-03-01", month[0]);
        assertEquals("0@2025-03-02", month[1]);
        // Noon a day earlier falls in the previous month, whose 28 days end with the 7 steps
        // stored a minute before midnight.
        final String[] february = host.service.queryRecords(noon - 24 * 3600000L, Calendar.MONTH);
        assertEquals(28, february.length);
        assertEquals("7@2025-02-28", february[27]);
        final String[] year = host.service.queryRecords(noon, Calendar.YEAR);
        assertEquals(12, year.length);
        // Each month of the year has its own entry: the previous month has 7 and this month has 7.
        assertEquals("7@2025-02", year[1]);
        assertEquals("7@2025-03", year[2]);
    }
}
