/*
 * Robolectric tests of what keeps step counting alive. A user-present broadcast starts
 * IStepLocalService. Starting the host starts PollingService, queues job 188 and sets a repeating
 * alarm. The alarm, PollingService and the screen broadcasts each re-register the service's
 * accelerometer listener once SensorHeartbeat.lastEventTime is old enough. The back-key tests
 * drive the main screen's dialog, whose buttons quit or shut down depending on
 * StepConfig.usageLevel. That static level is reset after every test.
 */
package com.zalmefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.zalmefen.counter.AppHost;
import com.zalmefen.service.b.SensorHeartbeat;
import com.zalmefen.service.process.StepConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Keeping the counter running: the boot/user-present receiver, the job and the alarm the service
 * sets up, the stalled-sensor check and the screen receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepRunningTest
{
    @After
    public void usageLevel()
    {
        // The back-key tests set this to 31; resetting it makes every later test start from level
        // 0.
        StepConfig.usageLevel = 0;
    }

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    private static List<String> startedServices()
    {
        // Each call drains the shadow's queue of started services, so a second call returns only
        // those started since the first.
        final List<String> started = new ArrayList<String>();
        Intent i;
        // getNextStartedService removes the intent it returns and gives null once the queue is
        // empty.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    private static boolean sensing(final AppHost host)
    {
        // True while the service is a registered listener on the shadow SensorManager; stall()
        // removes it to stand for an accelerometer that stopped sending.
        return shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).hasListener(host.service);
    }

    /** The accelerometer gave up on the service: it no longer hears events. */
    private static void stall(final AppHost host)
    {
        ((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(host.service);
    }

    @Test
    public void userPresentStartsTheService()
    {
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The receiver runs on the main looper, so the started service is only recorded after
        // idling it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IStepLocalService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceSchedulesItsJobAlarmAndPollingAndAJobRunStartsIt() throws Exception
    {
        final AppHost host = AppHost.start();
        assertTrue(startedServices().contains(PollingService.class.getName()));

        final JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The service schedules its job under id 188. The job's 60000 ms minimum latency matches
        // the alarm's 60 s interval.
        final JobInfo job = scheduler.getPendingJob(188);
        assertEquals(StepCounterJobService.class.getName(), job.getService().getClassName());
        assertEquals(60000L, job.getMinLatencyMillis());

        final ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // a run of the job starts the service and queues the next run
        scheduler.cancelAll();
        final StepCounterJobService jobService = Robolectric.buildService(StepCounterJobService.class).create().get();
        // False from onStartJob means no work goes on after it returns; null parameters are enough
        // for this path.
        assertFalse(jobService.onStartJob(null));
        // startedServices() already drained the queue at the host's start, so index 0 is the first
        // service started by this job run.
        assertEquals(IStepLocalService.class.getName(), startedServices().get(0));
        // cancelAll emptied the pending jobs, so a job under 188 here can only have been queued by
        // onStartJob.
        assertEquals(StepCounterJobService.class.getName(), scheduler.getPendingJob(188).getService().getClassName());
    }

    @Test
    public void alarmRestartsAStalledAccelerometerAndLeavesAFreshOne() throws Exception
    {
        final AppHost host = AppHost.start();
        final ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();

        // an event 5 s ago: the alarm leaves sensing alone
        stall(host);
        // The last event was 5 s ago, under the stall threshold; 21 s below is over it. The
        // threshold therefore lies between the two.
        SensorHeartbeat.lastEventTime = System.currentTimeMillis() - 5000;
        alarm.operation.send();
        // Two seconds covers the one-second delay before re-registering. The listener still being
        // absent shows this alarm left sensing alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sensing(host));

        // none for 21 s: registered again a second after the alarm, and steps count again
        SensorHeartbeat.lastEventTime = System.currentTimeMillis() - 21000;
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sensing(host));
        host.walk(10, 14f);
        // The 10 steps walked after re-registration all count, so today's total is exactly 10.
        assertEquals(10, host.service.getRecord().getTotalTodaySteps());
    }

    @Test
    public void pollingServiceRestartsAStalledAccelerometer() throws Exception
    {
        final AppHost host = AppHost.start();
        stall(host);
        SensorHeartbeat.lastEventTime = System.currentTimeMillis() - 21000;
        // Flags 0 and start id 1 deliver one start command, as a real start would.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(sensing(host));
    }

    @Test
    public void screenOffAndOnRestartSensingAndSetTheAdFlag() throws Exception
    {
        final AppHost host = AppHost.start();

        stall(host);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // After SCREEN_OFF the listener is back and adRefreshEnabled is false. SCREEN_ON below
        // re-registers too and sets the flag true.
        assertTrue(sensing(host));
        assertFalse(StepConfig.adRefreshEnabled);
        host.walk(10, 14f);
        assertEquals(10, host.service.getRecord().getTotalTodaySteps());

        stall(host);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensing(host));
        assertTrue(StepConfig.adRefreshEnabled);
    }

    /** Presses back on the main screen and clicks one of the dialog's buttons. */
    private static void back(final AppHost host, final int button)
    {
        // Calling onKeyDown directly runs the activity's back handling. The dialog it opens is
        // then read from ShadowAlertDialog.
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // The click's follow-up work is posted to the main looper and only runs when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quitOnBackClosesTheScreenAndCountingGoesOn() throws Exception
    {
        final AppHost host = AppHost.start();
        // At level 31 the positive button quits the screen only. The shutdown test shows that at
        // level 0 the same button shuts down.
        StepConfig.usageLevel = 31;
        back(host, DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.activity.isFinishing());
        // Null means no service was stopped, so counting continues, as the 10 steps below show.
        assertNull(shadowOf(app()).getNextStoppedService());
        host.walk(10, 14f);
        assertEquals(10, host.service.getRecord().getTotalTodaySteps());

        // the destroyed screen lets go of the service and of its location updates
        host.controller.pause().stop().destroy();
        // After destroy, no bound connection is left. No location listener from the
        // com.zalmefen.counter package may remain either.
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        for (final LocationListener l : shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners())
            assertFalse(l.getClass().getName(), l.getClass().getName().startsWith("com.zalmefen.counter"));
    }

    /**
     * Both shutdown choices stop the service and go home; the System.exit(0) that ends
     * shutdownApp is refused here so that the test JVM lives on.
     */
    @Test
    @SuppressWarnings("removal")
    public void shutdownOnBackStopsTheService() throws Exception
    {
        // The empty checkPermission lets setSecurityManager and all other checks pass. Only
        // checkExit refuses, carrying the status in its message.
        final SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(final java.security.Permission perm) { }

            @Override
            public void checkExit(final int status)
            {
                // The exception propagates out of the click, through back(), to the catch below.
                throw new SecurityException("exit " + status);
            }
        };
        // Each pair holds a usageLevel and the dialog button that shuts down at that level.
        final int[][] ways = { {0, DialogInterface.BUTTON_POSITIVE}, {31, DialogInterface.BUTTON_NEUTRAL} };
        for (final int[] way : ways) {
            final AppHost host = AppHost.start();
            StepConfig.usageLevel = way[0];
            String refused = null;
            System.setSecurityManager(noExit);
            try {
                back(host, way[1]);
            } catch (SecurityException expected) {
                refused = expected.getMessage();
            } finally {
                // Removed in finally so a failing run leaves exits allowed for later tests.
                System.setSecurityManager(null);
            }
            // "exit 0" proves shutdownApp reached System.exit with status 0 before the assertions
            // on its earlier effects.
            assertEquals("exit 0", refused);
            assertEquals(IStepLocalService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            assertTrue(shadowOf(host.activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
            assertTrue(host.activity.isFinishing());
        }
    }
}
