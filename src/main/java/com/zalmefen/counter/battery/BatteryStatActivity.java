/*
 * Shows the battery chart screen: onCreate installs the layout and custom title, finds the
 * BatteryPanel and hands it the shared StepConfig.records list.
 */
package com.zalmefen.counter.battery;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.service.process.StepConfig;

/**
 * Battery chart Activity
 */
public class BatteryStatActivity extends Activity {

    BatteryPanel batteryPanel;

    /**
     * setData copies the records and rebuilds the hour labels; invalidate then schedules onDraw so
     * the new data appears.
     */
    private void refreshPanel() {
        batteryPanel.setData(StepConfig.records);
        batteryPanel.invalidate();
    }

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; the custom title layout is set
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // view it
        setContentView(R.layout.battery_stat);

        // custom title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);

        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleView != null)
            titleView.setText(getString(R.string.title_battery));

        batteryPanel = (BatteryPanel) findViewById(R.id.batteryPanel);

        refreshPanel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
