/*
 * Draws a chart of one session's running step total on a StatPanel. The session and the service
 * come from static fields filled by setSessionInfo and setStepService, which must be called before
 * the activity is created, because onCreate calls updateChart straight away. updateChart sets Y
 * labels sized to the session's length in minutes, turns the service's range records into running
 * totals, and scales the X axis to the final total.
 */
package com.zalmefen.counter.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.counter.StatPanel;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.service.StepServiceApi;

public class SessionStatActivity extends Activity {
    static StepServiceApi stepService;
    static StepInfoValue sessionInfo;
    StatPanel statPanel;

    private void updateChart() {
        int steps = 0;
        long begin_ts = sessionInfo.getSessionStartTime();
        long end_ts = sessionInfo.getSessionStopTime();

        // The cast applies to the difference before the integer division. minuteCount is the
        // number of whole minutes plus 2, so a 30-second session gives 2 and a 9-minute session
        // gives 11.
        int minuteCount = (int) (end_ts - begin_ts) / (60 * 1000) + 2;

        if (minuteCount <= 1) {
            statPanel.setY_Labels(new String[] { "0", "1" });

        } else if (minuteCount <= 10) {
            String[] labels = new String[minuteCount];
            for (int i = 0; i < labels.length; i++)
                labels[i] = "" + i;
            statPanel.setY_Labels(labels);
        } else if (minuteCount <= 20) {

            // From 11 to 20 slots, each minute gets a label position, but only odd indexes show a
            // number.
            String[] labels = new String[minuteCount];
            for (int i = 0; i < labels.length; i++) {
                if (i % 2 == 0)
                    labels[i] = "";
                else
                    labels[i] = "" + i;
            }
            statPanel.setY_Labels(labels);
        } else {
            // Above 20 slots there are always 21 labels, with every other one showing an odd
            // multiple of minuteCount / 20. For example, 50 slots give num 2 and labels 2, 6, 10
            // up to 38.
            int num = minuteCount / 20;

            String[] labels = { "", "" + (num), "", "" + (num * 3), "", "" + (num * 5), "", "" + (num * 7), "", "" + (num * 9), "", "" + (num * 11), "", "" + (num * 13), "",
                    "" + (num * 15), "", "" + (num * 17), "", "" + (num * 19), "" };
            statPanel.setY_Labels(labels);
        }

        // If the query fails, records stays empty and the chart gets no points.
        String[] records = {};
        try {
            records = stepService.queryRange(begin_ts, end_ts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each record must contain "@", with a count before it. Each count is added to the running
        // sum, and the entry is replaced by that sum followed by "@". The last entry takes the
        // session's stored step total, so counts 5, 3 and 4 become 5@, 8@ and then the stored
        // total.
        for (int i = 0; i < records.length; i++) {
            String seq = records[i].substring(0, records[i].indexOf("@"));
            steps += Integer.parseInt(seq);
            try {
                seq = records[i].substring(records[i].indexOf("@") + 1);
            } catch (Exception e) {
            }
            if (i == records.length - 1)
                steps = (int) sessionInfo.getSessionSteps();
            records[i] = steps + "@";
        }

        String[] X_Labels = new String[10];
        for (int i = 0; i < X_Labels.length; i++) {
            X_Labels[i] = "" + axisStep(steps) * i;
        }

        statPanel.setX_Labels(X_Labels);
        statPanel.setMaxX(axisStep(steps) * 10);

        statPanel.setData(records, sessionInfo, records.length);
        statPanel.invalidate();

    }// of updateChart

    /**
     * Rounds a total up to the next hundred and divides by 10, giving the spacing of the ten X
     * labels. For example, 1234 steps give 130, labels from 0 to 1170 and a maximum X of 1300,
     * while zero steps give 0 everywhere.
     */
    private static int axisStep(int a) {
        return (int) Math.ceil(a / 100.0f) * 10;
    }

    public static void setSessionInfo(StepInfoValue info) {
        sessionInfo = info;
    }

    public static void setStepService(StepServiceApi service) {
        stepService = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.session_stat);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleView != null) {
            titleView.setText(R.string.stat_title);
        }
        statPanel = (StatPanel) findViewById(R.id.sessionStatPanel);
        // statPanel must be found before updateChart runs, since updateChart writes the labels and
        // data into it.
        updateChart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
