/*
 * Each test starts a fresh AppHost and drives a session through the main screen's start, pause and
 * stop buttons or straight through changeSessionState. It then checks the buttons, the counts
 * shown, the service's record and the session saved on stop, read back with querySessionAfter and
 * StepInfoValue.fromValue. Steps taken while paused count for the day but not for the session.
 */
package com.zalmefen.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.common.StepInfoValue;
import com.zalmefen.data.ServiceState;
import com.zalmefen.service.IStepLocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Session control on the main screen: start, pause, resume and stop through the service's
 * changeSessionState. Session times are real time, so pauses are short real sleeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionControlTest
{
    private static String shown(final AppHost host, final int id)
    {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    /**
     * Pause is enabled exactly when stop is, and reads Resume only while paused.
     */
    private static void assertButtons(final Button pause, final boolean start, final boolean stop, final boolean paused)
    {
        assertEquals(start, ViewManager.getStartButton().isEnabled());
        assertEquals(stop, ViewManager.getStopButton().isEnabled());
        assertEquals(stop, pause.isEnabled());
        assertEquals(paused ? "Resume" : "Pause", pause.getText().toString());
    }

    @Test
    public void sessionStartedPausedResumedAndStoppedIsSaved() throws Exception
    {
        final AppHost host = AppHost.start();
        // The view with id btnStopStart is the pause and resume toggle in these checks.
        final Button pause = (Button) host.activity.findViewById(R.id.btnStopStart);
        host.refresh();
        assertButtons(pause, true, false, false);

        final long before = System.currentTimeMillis();
        ViewManager.getStartButton().performClick();
        AppHost.idle();
        assertButtons(pause, false, true, false);
        host.walk(10, 14f);
        // Session time is real time, so this sleep gives the at least 0.3 s checked below.
        Thread.sleep(300);
        host.refresh();
        assertEquals("10", shown(host, R.id.txtTodaySteps));
        assertEquals("10", shown(host, R.id.txtSessionSteps));
        final StepInfoValue state = host.service.getRecord();
        assertTrue(state.getTotalSessionDuration() >= 0.3f);
        assertTrue(state.getTotalSessionActiveDuration() > 0);

        // paused: today's steps grow, the session's steps and time do not
        pause.performClick();
        AppHost.idle();
        assertButtons(pause, false, true, true);
        // Taken right after pausing; 1.2 s later the duration must still be exactly this value.
        final float atPause = state.getTotalSessionDuration();
        host.walk(6, 14f);
        Thread.sleep(1200);
        host.refresh();
        // 10 steps before the pause plus 6 while paused make 16 for the day, while the session
        // keeps 10.
        assertEquals("16", shown(host, R.id.txtTodaySteps));
        assertEquals("10", shown(host, R.id.txtSessionSteps));
        assertEquals(atPause, host.service.getRecord().getTotalSessionDuration(), 0f);

        pause.performClick();
        AppHost.idle();
        assertButtons(pause, false, true, false);
        // Four more swings after resuming give 20 for the day and 10 + 4 = 14 for the session
        // saved at stop.
        host.walk(4, 14f);
        ViewManager.getStopButton().performClick();
        AppHost.idle();
        final long after = System.currentTimeMillis();

        assertButtons(pause, true, false, false);
        assertEquals("20", shown(host, R.id.txtTodaySteps));
        assertEquals("0", shown(host, R.id.txtSessionSteps));
        assertEquals("00:00:00", shown(host, R.id.txtSessionTime));

        final StepInfoValue saved = StepInfoValue.fromValue(host.service.querySessionAfter(0));
        assertEquals(14, saved.getSessionSteps());
        assertTrue(saved.getSessionStartTime() >= before && saved.getSessionStopTime() <= after);
        // The 0.3 s sleep plus the 1.2 s pause give at least 1.5 s between start and stop.
        final float wall = (saved.getSessionStopTime() - saved.getSessionStartTime()) / 1000f;
        assertTrue("wall " + wall, wall >= 1.5f);
        // the 1.2 s pause is left out of the session's time
        assertTrue("time " + saved.getTotalSessionDuration(), saved.getTotalSessionDuration() <= wall - 1.1f);
        assertTrue(saved.getTotalSessionActiveDuration() > 0);
        // The saved session also keeps the step settings it ran with.
        assertEquals(57f, saved.getCfgStepLength(), 0f);
        assertEquals(0.0297f, saved.getCfgStepCalories(), 0f);
        assertFalse(saved.isCfgIsMile());
        // Querying after the session's own start time finds nothing, so the bound is exclusive.
        assertEquals(0, host.service.querySessionAfter(saved.getSessionStartTime()).length);
    }

    @Test
    public void stopWithoutASessionSavesNothing() throws Exception
    {
        final AppHost host = AppHost.start();
        // Steps are taken with no session running, then stop is pressed: no session is saved and
        // the state stays INIT.
        host.walk(10, 14f);
        ViewManager.getStopButton().performClick();
        AppHost.idle();

        assertEquals(0, host.service.querySessionAfter(0).length);
        assertEquals(ServiceState.INIT, host.service.getRecord().getSessionState());
    }

    @Test
    public void changeSessionStateChangesOnlyWhatTheStateAllows() throws Exception
    {
        final AppHost host = AppHost.start();
        final IStepLocalService service = host.service;
        final StepInfoValue state = service.getRecord();

        // pause without a session, an unknown code: nothing happens
        assertEquals(ServiceState.INIT.getCode(), service.changeSessionState(ServiceState.PAUSE.getCode()));
        // changeSessionState returns the state code in force after the call, and code 99 changes
        // nothing.
        assertEquals(ServiceState.INIT.getCode(), service.changeSessionState(99));

        assertEquals(ServiceState.ACTIVE.getCode(), service.changeSessionState(ServiceState.ACTIVE.getCode()));
        final long start = state.getSessionStartTime();
        Thread.sleep(20);
        // a second start keeps the running session
        service.changeSessionState(ServiceState.ACTIVE.getCode());
        assertEquals(start, state.getSessionStartTime());

        // two pauses add up
        for (int i = 0; i < 2; i++) {
            assertEquals(ServiceState.PAUSE.getCode(), service.changeSessionState(ServiceState.PAUSE.getCode()));
            Thread.sleep(300);
            assertEquals(ServiceState.ACTIVE.getCode(), service.changeSessionState(ServiceState.RESUME.getCode()));
        }
        // Two 300 ms pauses add up to at least 600 ms of pause time.
        assertTrue(state.getSessionTotalPauseTime() >= 600);
        final float time = service.getRecord().getTotalSessionDuration();
        final float wall = (System.currentTimeMillis() - start) / 1000f;
        // With 0.6 s or more paused, the duration must be at least 0.55 s below the wall time.
        assertTrue(time + " of " + wall, time > 0 && time <= wall - 0.55f);

        // stop from a pause keeps the time at the pause
        service.changeSessionState(ServiceState.PAUSE.getCode());
        final float paused = state.getTotalSessionDuration();
        Thread.sleep(100);
        assertEquals(ServiceState.STOP.getCode(), service.changeSessionState(ServiceState.STOP.getCode()));
        assertEquals(paused, StepInfoValue.fromValue(service.querySessionAfter(0)).getTotalSessionDuration(), 0f);
        assertEquals(0, state.getSessionStartTime());
    }
}
