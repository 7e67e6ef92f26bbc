/*
 * Records sessions through the main screen's start, pause and stop buttons with simulated steps.
 * It then checks what SessionActivity lists, details and deletes, and what SessionStatActivity
 * plots. Each list row is a HashMap holding the saved StepInfoValue together with its formatted
 * title and text. The plotted values are read from StatPanel's private values field by reflection.
 * The helpers open the history as the main screen does, pick long-press menu entries and format
 * elapsed time the way the rows should show it.
 */
package com.zalmefen.counter.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.common.StepInfoValue;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.counter.StatPanel;
import com.zalmefen.counter.ViewManager;
import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.StepManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * The history screen: saved sessions listed newest first, details, the long-press menu and the
 * session's chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionHistoryTest
{
    @SuppressWarnings("unchecked")
    static List<Integer> plotted(final StatPanel panel) throws Exception
    {
        // Tied to the field name "values": renaming it in StatPanel makes these tests fail with
        // NoSuchFieldException.
        final Field f = StatPanel.class.getDeclaredField("values");
        f.setAccessible(true);
        return (List<Integer>) f.get(panel);
    }

    static SessionActivity open(final AppHost host)
    {
        host.activity.findViewById(R.id.btnHistory).performClick();
        return Robolectric.buildActivity(SessionActivity.class,
                shadowOf(host.activity).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Long-presses the row and picks the menu entry (0 View, 1 Map, 2 Delete, 3 Delete all).
     */
    static void menu(final SessionActivity screen, final int row, final int entry)
    {
        // The long-press menu appears as the latest AlertDialog, and entry is the index of the
        // item clicked in it.
        screen.listView.showContextMenuForChild(screen.listView.getChildAt(row));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        AppHost.idle();
    }

    static String footer(final SessionActivity screen)
    {
        return ((TextView) screen.findViewById(R.id.footer)).getText().toString();
    }

    static String elapsed(final StepInfoValue s)
    {
        // Wall-clock span in whole seconds, so pauses are included. For example, 3725000 ms gives
        // 3725 s, which formats as 01:02:05.
        final long t = (s.getSessionStopTime() - s.getSessionStartTime()) / 1000;
        return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
    }

    @Test
    public void twoSessionsAreListedViewedAndDeleted() throws Exception
    {
        final AppHost host = AppHost.start();
        final Button pause = (Button) host.activity.findViewById(R.id.btnStopStart);
        // First session: 12 steps over at least 1.1 s, metric, with the default 57 cm step.
        ViewManager.getStartButton().performClick();
        host.walk(12, 14f);
        Thread.sleep(1100);
        ViewManager.getStopButton().performClick();

        // the second one in miles with 80 cm steps, paused for 1.5 s
        host.service.applySettings(new String[] {"KEY_CFG_ISMETRIC=false", "KEY_STEP_LENGTH=80"});
        ViewManager.getStartButton().performClick();
        host.walk(6, 14f);
        // Samples taken while paused are dropped, so of 6 + 3 + 4 only 10 are saved.
        pause.performClick();
        host.walk(3, 14f);
        // The 1.5 s pause must not count toward the session duration. This is checked later
        // against wall time with 0.1 s of slack.
        Thread.sleep(1500);
        pause.performClick();
        host.walk(4, 14f);
        ViewManager.getStopButton().performClick();
        AppHost.idle();

        final SessionActivity screen = open(host);
        assertEquals("Total 2 sessions", footer(screen));
        assertEquals(2, screen.listView.getAdapter().getCount());
        final StepInfoValue[] saved = new StepInfoValue[2];
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Newest first: row 0 is the second session, #0002 with 10 steps, and row 1 is the first,
        // #0001 with 12 steps.
        final int[] steps = {10, 12};
        for (int row = 0; row < 2; row++) {
            final HashMap<?, ?> item = (HashMap<?, ?>) screen.listView.getAdapter().getItem(row);
            saved[row] = (StepInfoValue) item.get("StepInfoValue");
            assertEquals(steps[row], saved[row].getSessionSteps());
            assertEquals(" (#000" + (2 - row) + "): " + format.format(saved[row].getSessionStartTime()), item.get("ItemTitle"));
            assertEquals(" Steps: " + steps[row] + "\tElapse Time: " + elapsed(saved[row]), item.get("ItemText"));
        }
        // The newer session starts no earlier than the older one stops. Its active time must be at
        // least 1.4 s below its wall time because of the pause.
        assertTrue(saved[0].getSessionStartTime() >= saved[1].getSessionStopTime());
        final float wall = (saved[0].getSessionStopTime() - saved[0].getSessionStartTime()) / 1000f;
        assertTrue(saved[0].getTotalSessionDuration() + " of " + wall, saved[0].getTotalSessionDuration() <= wall - 1.4f);

        // a tap shows the details: 10 steps of 0.8 m in miles over the session's time
        screen.listView.performItemClick(screen.listView.getChildAt(0), 0, 0);
        final DecimalFormat three = new DecimalFormat("0.000");
        // 10 steps x 0.8 m = 8 m = 0.008 km, and x 0.621 that is 0.005 mile. The speed is 8 m over
        // the active seconds, x 3.6 for km/h and x 0.621 for mile/h.
        assertTrue(footer(screen), footer(screen).contains("Distance: 0.005 (mile)\tAvg Speed: "
                + three.format(3.6 * 8 * 0.621 / saved[0].getTotalSessionDuration()) + " (mile/h)"));
        assertTrue(footer(screen), footer(screen).contains("Calories: 0.297 (C)"));
        screen.listView.performItemClick(screen.listView.getChildAt(1), 1, 1);
        // The first session keeps the units and step length it was recorded with: 12 x 0.57 m =
        // 6.84 m, shown as 0.007 km.
        assertTrue(footer(screen), footer(screen).contains("Distance: 0.007 (km)"));

        // View charts each session up to its steps
        for (int row = 0; row < 2; row++) {
            menu(screen, row, 0);
            final SessionStatActivity chart = Robolectric.buildActivity(SessionStatActivity.class,
                    shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
            final List<Integer> values = plotted(chart.statPanel);
            // The chart's last point is the running total, so it must equal the session's step
            // count.
            assertEquals(steps[row], (int) values.get(values.size() - 1));
        }

        // the long-pressed row is the one marked
        assertSame(screen.listView.getChildAt(1), screen.selectedView);
        // Row 0 was long-pressed earlier, so it must be white again.
        assertEquals(Color.WHITE, ((ColorDrawable) screen.listView.getChildAt(0).getBackground()).getColor());

        // no maps package: Map does nothing
        shadowOf(screen).clearNextStartedActivities();
        menu(screen, 0, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, screen.listView.getAdapter().getCount());

        menu(screen, 0, 2);
        assertEquals(1, screen.listView.getAdapter().getCount());
        // The remaining stored session is the first one recorded, so Delete removed the row it was
        // used on.
        assertEquals(saved[1].getSessionStartTime(), StepInfoValue.fromValue(host.service.querySessionAfter(0)).getSessionStartTime());
        // A new history screen reads the store again and must agree with the count.
        assertEquals("Total 1 sessions", footer(open(host)));

        menu(screen, 0, 3);
        assertEquals(0, screen.listView.getAdapter().getCount());
        final SessionActivity again = open(host);
        assertEquals("Total 0 sessions", footer(again));
        assertEquals(0, again.listView.getAdapter().getCount());
    }

    @Test
    public void aSessionSavedWhileAwayIsListedOnReturn() throws Exception
    {
        final AppHost host = AppHost.start();
        host.activity.findViewById(R.id.btnHistory).performClick();
        final ActivityController<SessionActivity> history = Robolectric.buildActivity(SessionActivity.class,
                shadowOf(host.activity).getNextStartedActivityForResult().intent).setup();
        // The history screen is in the background while the new session is saved, so only its
        // restart path can pick the session up.
        history.pause().stop();
        ViewManager.getStartButton().performClick();
        host.walk(3, 14f);
        ViewManager.getStopButton().performClick();

        history.restart().start().resume();
        // the window's next layout passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final SessionActivity screen = history.get();
        // getChildCount counts laid-out rows, so this checks that the list was drawn again and not
        // only refilled.
        assertEquals(1, screen.listView.getChildCount());
        assertEquals("Total 1 sessions", footer(screen));
    }

    @Test
    public void sessionChartAddsUpItsMinutes() throws Exception
    {
        final AppHost host = AppHost.start();
        final StepManager manager = IStepLocalService.getStepManager();
        // The start of the current minute less ten minutes, so every event lies in the past. The
        // session runs from 30 s into that minute to 10 s into its fourth minute.
        final long minute = System.currentTimeMillis() / 60000 * 60000 - 10 * 60000;
        final StepInfoValue session = new StepInfoValue();
        session.setSessionStartTime(minute + 30000);
        session.setSessionStopTime(minute + 3 * 60000 + 10000);
        session.setSessionSteps(9);
        // 2 steps in the first minute, none in the second, 3 in the third, 4 in the last
        final int[] counts = {2, 0, 3, 4};
        for (int m = 0; m < counts.length; m++) {
            for (int i = 0; i < counts[m]; i++) {
                // Each event is stamped 40 s into its minute, and counts[m] events go into minute
                // m.
                manager.onSensorEvent(minute + m * 60000 + 40000, false, "test");
            }
        }
        manager.onSensorEvent(minute + 5 * 60000, true, "test");

        // The chart receives its service and session through static setters, which must be called
        // before the activity is built.
        SessionStatActivity.setStepService(host.service);
        SessionStatActivity.setSessionInfo(session);
        final SessionStatActivity chart = Robolectric.buildActivity(SessionStatActivity.class).setup().get();
        // The per-minute counts 2, 0, 3, 4 are plotted as running totals: 2, 2, 5, 9.
        assertEquals("[2, 2, 5, 9]", plotted(chart.statPanel).toString());
    }
}
