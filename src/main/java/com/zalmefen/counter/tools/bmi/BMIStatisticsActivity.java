/*
 * Shows the BMI statistics screen: onCreate fills a spinner with nine period choices, reads the
 * BmiUser passed in the launching Intent and draws the first chart for Period.DAY. updateChart is
 * the single route to the panel: it fetches the user's records from BmiDataManager, hands them to
 * BMIStatisticsPanel with the chosen period and requests a redraw. A StatisticsPeriodListener
 * built around this activity is attached to the spinner.
 */
package com.zalmefen.counter.tools.bmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmefen.counter.R;

import java.util.ArrayList;

public class BMIStatisticsActivity extends Activity {

    ArrayAdapter<String> arrayAdapter;
    Spinner spinnerType;
    BmiUser user;
    BMIStatisticsPanel statisticsPanel;

    /**
     * Reads the records again on every call and replaces the panel's data; invalidate() only
     * schedules onDraw, so the panel repaints on a later frame rather than inside this call.
     */
    final void updateChart(Period type) {
        ArrayList<BmiRecord> records = BmiDataManager.getInstance().getRecords(user);
        statisticsPanel.setData(records, user, type);
        statisticsPanel.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the custom title
        // layout is applied only afterwards with setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bmi_stat);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView title = (TextView) findViewById(R.id.titleText);
        // The null check keeps the screen working if the title layout has no titleText view.
        if (null != title) {
            title.setText(getString(R.string.BMI_Statistics));
        }
        statisticsPanel = (BMIStatisticsPanel) findViewById(R.id.bmiPanel);
        // The numbers inside these labels are display text only; the span actually drawn is worked
        // out by BMIStatisticsPanel.computeRange for the chosen Period.
        String[] items = new String[]{
                getString(R.string.bmi_stat_newest) + " 30 " + getString(R.string.bmi_stat_days),    //DAY
                getString(R.string.bmi_stat_newest) + " 12 " + getString(R.string.bmi_stat_weeks),   //WEEK
                getString(R.string.bmi_stat_newest) + " 12 " + getString(R.string.bmi_stat_months),  //MONTH
                getString(R.string.bmi_stat_newest) + " 3 " + getString(R.string.bmi_stat_years),   //YEAR
                getString(R.string.bmi_stat_whole),  //LIFE
                getString(R.string.bmi_stat_newest) + " 1 " + getString(R.string.bmi_stat_years) + " Height&Weight",       //HEIGHT_1YEAR
                getString(R.string.bmi_stat_newest) + " 2 " + getString(R.string.bmi_stat_years) + " Height&Weight",       //HEIGHT_2YEAR
                getString(R.string.bmi_stat_newest) + " 3 " + getString(R.string.bmi_stat_years) + " Height&Weight",       //HEIGHT_3YEAR
                getString(R.string.height_weight),    //HEIGHT_LIFE

        };

        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinnerType = (Spinner) findViewById(R.id.spin_type);
        spinnerType.setAdapter(arrayAdapter);
        spinnerType.setSelection(0);

        // Get the current user.
        Intent intent = this.getIntent();
        // user must be set before the first updateChart below, since it is passed to getRecords
        // and the panel keeps it for the birthday-based LIFE and HEIGHT_LIFE windows.
        user = (BmiUser) intent.getSerializableExtra("BmiUser");

        spinnerType.setOnItemSelectedListener(new StatisticsPeriodListener(this));
        // The first chart uses DAY to match the spinner's initial selection 0.
        updateChart(Period.DAY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
