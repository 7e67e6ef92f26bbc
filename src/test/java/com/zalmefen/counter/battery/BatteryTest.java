/*
 * Each test clears the receiver's static sample clocks and the record list, then starts a fresh
 * AppHost and sends battery broadcasts to it. The checks cover the one-sample-a-minute limit, the
 * 24-hour cut, the chart opened from entry 6 of the settings list, and records kept over a service
 * restart.
 */
package com.zalmefen.counter.battery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.preference.IStepConfigActivity;
import com.zalmefen.counter.preference.SettingsTest;
import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.process.StepConfig;
import com.zalmefen.service.process.StepRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Battery broadcasts sampled by the service's BatteryReceiver, kept and charted in the settings
 * list's battery screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest
{
    private AppHost host;

    @Before
    public void newProcess() throws Exception
    {
        IStepLocalService.lastBatterySampleTime = 0;
        IStepLocalService.lastBatterySaveTime = 0;
        StepConfig.records = new ArrayList<StepRecord>();
        host = AppHost.start();
    }

    private void broadcast(final int level, final int voltage, final int temperature)
    {
        // The scale is always 100, so each level is also its percent.
        host.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", 100).putExtra("voltage", voltage).putExtra("temperature", temperature));
        AppHost.idle();
    }

    /** A minute passes for the receiver's one-minute clock. */
    private static void minutePasses()
    {
        // Moving the last sample time 61 s back lets the next broadcast be sampled without
        // waiting.
        IStepLocalService.lastBatterySampleTime -= 61000;
    }

    private BatteryPanel chart(final AppHost on)
    {
        final IStepConfigActivity list = SettingsTest.openList(on).get();
        // Entry 6 of the settings list gives the intent that opens the battery screen, whose panel
        // holds the records it charts.
        return Robolectric.buildActivity(BatteryStatActivity.class, SettingsTest.tap(list, 6)).setup().get().batteryPanel;
    }

    @Test
    public void threeBroadcastsOverTwoMinutesAreChartedAndKeptOverARestart() throws Exception
    {
        broadcast(90, 4100, 250);
        minutePasses();
        broadcast(89, 4080, 260);
        minutePasses();
        broadcast(88, 4060, 270);

        BatteryPanel panel = chart(host);
        assertEquals(3, panel.records.size());
        assertEquals(88, panel.records.get(2).getLevelPercent());
        assertEquals(4060, panel.records.get(2).getVoltage());
        assertEquals(270, panel.records.get(2).getTemperature());

        host.service.onDestroy();
        // With the in-memory list cleared, the three records on the new chart can only come from
        // what the destroyed service stored.
        StepConfig.records = new ArrayList<StepRecord>();
        final AppHost restarted = AppHost.start();
        panel = chart(restarted);
        assertEquals(3, panel.records.size());
        assertEquals(89, panel.records.get(1).getLevelPercent());
    }

    @Test
    public void oneSampleAMinuteAndOnlyTheLastDayIsKept() throws Exception
    {
        // A sample 25 hours old falls outside the last day and is dropped.
        StepConfig.records.add(new StepRecord(System.currentTimeMillis() - 25 * 3600 * 1000L, 4200, 240, 100, 100, true));
        broadcast(90, 4100, 250);
        // Sent within the same minute, this broadcast is not sampled, leaving only the 90 %
        // sample.
        broadcast(89, 4080, 260);

        assertEquals(1, StepConfig.records.size());
        assertEquals(90, StepConfig.records.get(0).getLevelPercent());
    }
}
