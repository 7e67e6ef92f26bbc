package com.zalmefen.counter.tools.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;

import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.counter.preference.IStepConfigActivity;
import com.zalmefen.counter.tools.ToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Random;

/**
 * The heart-rate meter: settings row 7, tools row 1; the camera's preview frames are the samples.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest
{
    /** A device without a back camera: Camera.open() returns null, as Android documents. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera
    {
        @Implementation
        protected static Camera open()
        {
            return null;
        }
    }

    private ActivityController<HearRateMgrActivity> meterController;

    private static <T extends Activity> ActivityController<T> start(final Activity from, final Class<T> type)
    {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T next(final Activity from, final Class<T> type)
    {
        return start(from, type).get();
    }

    private HearRateMgrActivity openMeter() throws Exception
    {
        final AppHost host = AppHost.start();
        host.activity.findViewById(R.id.btnSettings).performClick();
        final IStepConfigActivity settings = next(host.activity, IStepConfigActivity.class);
        final ListView rows = settings.findViewById(R.id.toolsItemsListView);
        rows.performItemClick(rows.getChildAt(7), 7, 7);
        final ToolsActivity tools = next(settings, ToolsActivity.class);
        final ListView toolRows = tools.findViewById(R.id.toolsItemsListView);
        toolRows.performItemClick(toolRows.getChildAt(1), 1, 1);
        meterController = start(tools, HearRateMgrActivity.class);
        return meterController.get();
    }

    /** An NV21 frame of 16 x 16 pixels whose mean red is the given level (V and U neutral). */
    private static byte[] frame(final int red)
    {
        final byte[] frame = new byte[384];
        for (int i = 0; i < frame.length; i++)
            frame[i] = (byte) (i < 256 ? red : 128);
        return frame;
    }

    @Test
    public void previewFramesPulsing72And90TimesAMinuteReadTheirBpm() throws Exception
    {
        final HearRateMgrActivity meter = openMeter();
        // the host's part: the preview surface comes up
        meter.surfaceCreated(meter.previewHolder);
        meter.surfaceChanged(meter.previewHolder, 0, 64, 64);
        assertTrue(shadowOf(meter.camera).isPreviewing());

        // 15 s of frames at 30 a second, the red level following a pulse of 72 a minute
        for (int i = 0; i < 450; i++) {
            final double beats = i / 30.0 * 72 / 60;
            shadowOf(meter.camera).invokePreviewCallback(frame((int) (150 + 30 * Math.sin(2 * Math.PI * beats))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 30));
        }
        final long bpm = ReflectionHelpers.getField(meter.heartPanel, "bpm");
        assertTrue("bpm " + bpm, Math.abs(bpm - 72) <= 2);
        // the panel holds the samples of the last 10 s
        assertEquals(10000 / 33 + 1, meter.heartPanel.getData().length);

        // then 15 s of a weak pulse of 90 a minute with up to 3 levels of noise: the noise is no beat
        final Random noise = new Random(7);
        for (int i = 0; i < 450; i++) {
            final double beats = i / 30.0 * 90 / 60;
            shadowOf(meter.camera).invokePreviewCallback(frame((int) (150 + 6 * Math.sin(2 * Math.PI * beats)) + noise.nextInt(7) - 3));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 30));
        }
        final long noisy = ReflectionHelpers.getField(meter.heartPanel, "bpm");
        assertTrue("bpm " + noisy, Math.abs(noisy - 90) <= 2);

        // leaving the screen gives the camera back
        final Camera camera = meter.camera;
        meterController.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraItSaysSoAndMeasuresNothing() throws Exception
    {
        final HearRateMgrActivity meter = openMeter();
        assertEquals(meter.getString(R.string.heart_no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(meter.camera);
    }
}
