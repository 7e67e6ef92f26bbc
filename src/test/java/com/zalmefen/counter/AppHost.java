package com.zalmefen.counter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.StepManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Does the host's part that Robolectric leaves out: a device with an accelerometer, the service
 * created and served to bindService, and the launcher activity started from the manifest.
 */
public final class AppHost
{
    public IStepLocalService service;
    public ActivityController<? extends IStepActivity> controller;
    public IStepActivity activity;
    public Sensor accelerometer;
    private long eventTime = 1000000000L;

    public static AppHost start() throws Exception
    {
        final AppHost host = new AppHost();
        // a new process: no StepManager left in memory from an earlier test
        final Field manager = StepManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        StepManager.setListener(null);
        IStepActivity.currentState = null;
        final Application app = RuntimeEnvironment.getApplication();
        final SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);

        host.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(host.accelerometer);

        host.service = Robolectric.buildService(IStepLocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IStepLocalService.class), host.service.onBind(null));

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Class<? extends IStepActivity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(IStepActivity.class);

        host.controller = Robolectric.buildActivity(screen, launch).setup();
        host.activity = host.controller.get();
        idle();
        return host;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swings at 2 Hz: per swing five readings of peak m/s² then five near 9.8, 50 ms apart.
     */
    public void walk(final int swings, final float peak)
    {
        for (int i = 0; i < swings; i++) {

            for (int r = 0; r < 10; r++) {

                feed(r < 5 ? peak : 9.8f, 50);
            }
        }
    }

    /**
     * One reading straight down (z), gapMs after the one before.
     */
    public void feed(final float z, final long gapMs)
    {
        eventTime += gapMs * 1000000L;
        final SensorManager sensors = (SensorManager) activity.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(eventTime).build());
    }

    /**
     * What the 500 ms refresh does, then runs the posted message.
     */
    public void refresh()
    {
        activity.sendUpdate(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
