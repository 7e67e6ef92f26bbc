package com.zalmefen.counter;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalmefen.common.StepInfoValue;

import java.text.DecimalFormat;

/**
 * Holds the main screen's views: the flipper with the figures (child 0) and the live chart (child
 * 1), the start and stop buttons and the location text. Other screens reach it through
 * getInstance to relabel the main screen after a language change.
 */
public class ViewManager
{
    private static ViewManager instance;

    private static Context context;

    private final IStepActivity screen;

    private final ViewFlipper flipper;
    private final StepPanel panel;
    private final Button stopButton;
    private final Button startButton;
    private final TextView locationText;

    private final TextView todaySteps;
    private final TextView todayDistance;
    private final TextView todayCalories;
    private final TextView todayActive;
    private final TextView sessionSteps;
    private final TextView sessionTime;

    /**
     * Views relabelled by refreshLabels, each with its string at the same position.
     */
    private final TextView[] labels;
    private final int[] labelTexts = new int[] {
            R.string.main_settings, R.string.main_history, R.string.main_statistics, R.string.main_news,
            R.string.main_stop, R.string.main_start,
            R.string.main_today_steps, R.string.main_today_distance, R.string.main_today_calories,
            R.string.main_today_active, R.string.main_session_steps, R.string.main_session_time };

    private ViewManager(final IStepActivity screen)
    {
        this.screen = screen;

        this.flipper = (ViewFlipper) screen.findViewById(R.id.vFlipper);
        this.panel = (StepPanel) screen.findViewById(R.id.vStepPanel);
        this.stopButton = (Button) screen.findViewById(R.id.btnStop);
        this.startButton = (Button) screen.findViewById(R.id.btnStart);
        this.locationText = (TextView) screen.findViewById(R.id.txtLocation);

        this.todaySteps = (TextView) screen.findViewById(R.id.txtTodaySteps);
        this.todayDistance = (TextView) screen.findViewById(R.id.txtTodayDistance);
        this.todayCalories = (TextView) screen.findViewById(R.id.txtTodayCalories);
        this.todayActive = (TextView) screen.findViewById(R.id.txtTodayActive);
        this.sessionSteps = (TextView) screen.findViewById(R.id.txtSessionSteps);
        this.sessionTime = (TextView) screen.findViewById(R.id.txtSessionTime);

        this.labels = new TextView[] {
                (TextView) screen.findViewById(R.id.btnSettings), (TextView) screen.findViewById(R.id.btnHistory),
                (TextView) screen.findViewById(R.id.btnStatics), (TextView) screen.findViewById(R.id.btnNews),
                stopButton, startButton,
                (TextView) screen.findViewById(R.id.lblTodaySteps), (TextView) screen.findViewById(R.id.lblTodayDistance),
                (TextView) screen.findViewById(R.id.lblTodayCalories), (TextView) screen.findViewById(R.id.lblTodayActive),
                (TextView) screen.findViewById(R.id.lblSessionSteps), (TextView) screen.findViewById(R.id.lblSessionTime) };
    }

    /**
     * Built from the main screen the first time it asks, and again when a new main screen asks
     * (its views are new); any other caller gets the instance built last, or null before that.
     */
    public static ViewManager getInstance(final Context caller)
    {
        if (caller instanceof IStepActivity && (instance == null || instance.screen != caller)) {

            instance = new ViewManager((IStepActivity) caller);

            context = caller;
        }

        return instance;
    }

    /**
     * The context whose resources give the labels.
     */
    public static void setContext(final Context c)
    {
        context = c;
    }

    public static ViewFlipper getFlipper()
    {
        return instance.flipper;
    }

    public static StepPanel getPanel()
    {
        return instance.panel;
    }

    public static Button getStopButton()
    {
        return instance.stopButton;
    }

    public static Button getStartButton()
    {
        return instance.startButton;
    }

    public static TextView getLocationText()
    {
        return instance.locationText;
    }

    /**
     * Sets every label and button word again from the resources, after the locale changed.
     */
    public void refreshLabels()
    {
        for (int i = 0; i < labels.length; i++) {

            labels[i].setText(context.getResources().getString(labelTexts[i]));
        }
    }

    /**
     * Shows today's and the session's figures. Distance (m in the state) is shown in km, or in
     * miles when the state says so; times are seconds shown as HH:MM:SS.
     */
    public static void updateStats(final StepInfoValue state)
    {
        double distance = state.getTotalTodayDistance() / 1000.0;
        String unit = " km";

        if (state.isCfgIsMile()) {

            distance *= 0.621;
            unit = " mile";
        }

        instance.todaySteps.setText(String.valueOf(state.getTotalTodaySteps()));
        instance.todayDistance.setText(new DecimalFormat("0.00").format(distance) + unit);
        instance.todayCalories.setText(new DecimalFormat("0.0").format(state.getTotalTodayCalories()));
        instance.todayActive.setText(formatSeconds((long) state.getTotalTodayActiveDuration()));
        instance.sessionSteps.setText(String.valueOf(state.getSessionSteps()));
        instance.sessionTime.setText(formatSeconds((long) state.getTotalSessionDuration()));
    }

    /**
     * 3725 gives "01:02:05"; hours are not capped.
     */
    private static String formatSeconds(final long seconds)
    {
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
