/*
 * Draws a 24-hour chart of battery readings in a custom View, with time running down the screen
 * and charge percentage, voltage and temperature across it. setData copies the StepRecord list and
 * rebuilds the hour labels; onDraw then sizes the grid from the current view size and joins each
 * record to the one before it with three lines. The horizontal scales are fixed: each of the ten
 * columns stands for 10 percent, 0.2 volts and 100 temperature units. Stretches where consecutive
 * records are plugged in are shaded green.
 */
package com.zalmefen.counter.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmefen.service.process.StepRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A battery voltage and temperature chart.
 * It also shows battery level changes.
 */
public class BatteryPanel extends View {

    int startIndex = 0;
    /**
     * onDraw divides the plot width by this; with 10, each column matches one 10 percent step of
     * levelR.
     */
    int levelCount = 10;

    float threshold = 130;

    float columnWidth = 40;
    float rowHeight = 40;

    Paint axisPaint;
    Paint batteryPaint;
    Paint gridPaint;
    Paint labelPaint;
    Paint titlePaint;

    Paint levelPaint;
    Paint voltPaint;
    Paint greenPaint;
    Paint tempPaint;

    /**
     * The panel's own list; setData clears and refills it, and onDraw reads it in list order.
     */
    ArrayList<StepRecord> records = new ArrayList<StepRecord>();

    /**
     * One label per horizontal grid line, since 25 lines bound the 24 one-hour rows; blank until
     * setData fills them.
     */
    String[] timeLabels = new String[24 + 1];

    DecimalFormat shortVoltFormat = new DecimalFormat("0.0");
    DecimalFormat longVoltFormat = new DecimalFormat("0.00");

    boolean active = true;

    /**
     * Battery Panel
     *
     * @param context
     * @param attrs
     */
    public BatteryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        axisPaint = new Paint();
        axisPaint.setDither(true);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setStrokeWidth(5);

        batteryPaint = new Paint();
        batteryPaint.setDither(true);
        batteryPaint.setColor(Color.BLUE);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeJoin(Paint.Join.ROUND);
        batteryPaint.setStrokeCap(Paint.Cap.ROUND);
        batteryPaint.setStrokeWidth(5);

        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        labelPaint = new Paint();
        labelPaint.setColor(Color.BLUE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(18);
        labelPaint.setAntiAlias(true);


        titlePaint = new Paint();
        titlePaint.setColor(Color.BLUE);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setStrokeWidth(2);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(72);
        titlePaint.setAntiAlias(true);


        levelPaint = new Paint();
        levelPaint.setColor(Color.RED);
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setStrokeWidth(3);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        levelPaint.setTextSize(18);
        levelPaint.setAntiAlias(true);

        voltPaint = new Paint();
        voltPaint.setColor(Color.BLACK);
        voltPaint.setStyle(Paint.Style.FILL);
        voltPaint.setStrokeWidth(3);
        voltPaint.setTextAlign(Paint.Align.CENTER);
        voltPaint.setTextSize(18);
        voltPaint.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setStrokeWidth(3);
        greenPaint.setTextAlign(Paint.Align.CENTER);
        greenPaint.setTextSize(18);
        greenPaint.setAntiAlias(true);

        tempPaint = new Paint();
        tempPaint.setColor(Color.BLUE);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setStrokeWidth(3);
        tempPaint.setTextAlign(Paint.Align.CENTER);
        tempPaint.setTextSize(18);
        tempPaint.setAntiAlias(true);

        for (int i = 0; i < timeLabels.length; i++) {
            timeLabels[i] = "";
        }

    }

    /**
     * Render function
     */
    public void onDraw(Canvas canvas) {
        // The plot starts at x=40, y=40, leaving room for labels. Example: a 1080x1500 view gives
        // width 1040 and height 1440, so columnWidth is (1040-40)/10 = 100 and rowHeight is
        // (1440-40)/24 ≈ 58.3.
        float width = this.getWidth() - 40;
        float height = this.getHeight() - 60;
        columnWidth = ((width - 40) / levelCount);
        rowHeight = ((height - 40) / 24);

        // draw y
        canvas.drawLine(40f, 40f, 40f, height, axisPaint);

        // draw vertical grid lines with level and voltage labels
        float startX = 40;
        // voltLabel starts at 3.0 and grows by 0.2 per column, the same scale voltageR uses below.
        float voltLabel = 3f;
        float voltLabelY = 2f;
        int index = 0;

        // The line at x=40 is the axis, so the first pass only advances index and voltLabel; the
        // line k columns in is labelled 10k% and (3.0 + 0.2k)v, e.g. k=1 gives 10% and 3.2v.
        do {
            if (startX != 40) {
                canvas.drawLine(startX, 40, startX, height, gridPaint);

                {
                    String label = "" + index;
                    Path path = new Path();
                    // A vertical path makes drawTextOnPath write the label rotated and running
                    // downward, centred on the path because labelPaint aligns to CENTER.
                    path.moveTo(startX, 0);
                    path.lineTo(startX, 40);
                    canvas.drawTextOnPath(label + "%", path, 0, 0, labelPaint);
                }
            }
            index = index + 10;
            if (startX != 40) {
                String label = "" + shortVoltFormat.format(voltLabel) + "v";
                Path path = new Path();
                path.moveTo(startX, voltLabelY + 40);
                path.lineTo(startX, 42 + 40);
                canvas.drawTextOnPath(label, path, 0, 0, tempPaint);
            }
            voltLabel = (voltLabel + 0.2f);
            startX = startX + columnWidth;
        } while (startX <= width);

        // draw x
        canvas.drawLine(40f, 40f, width, 40f, axisPaint);

        float startY = 40f;
        // Line i sits at y = 40 + i*rowHeight, so the last lands on height; only even lines get a
        // label.
        for (int i = 0; i < timeLabels.length; i++) {
            String label = timeLabels[i];

            canvas.drawLine(40, startY, width, startY, gridPaint);

            if (i % 2 == 0) {
                Path path = new Path();
                path.moveTo(10, startY - 40);
                path.lineTo(10, startY + 40);
                canvas.drawTextOnPath(label, path, 0, 0, labelPaint);

            }

            startY = startY + rowHeight;
        }

        Calendar c = Calendar.getInstance();

        long stepTime = c.getTimeInMillis();
        // startTime is the top of the hour 23 hours ago, giving 24 rows with the current hour.
        // Example: at 14:37 it is 15:00 the previous day.
        c.add(Calendar.HOUR, (-1) * (24 - 1));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long startTime = c.getTimeInMillis();

        // Pixels per second: one row is one hour, so a record 90 minutes after startTime lands at
        // 40 + 5400*r, one and a half rows down.
        double r = rowHeight / 3600.0d;

        // levelR spreads 0-100 percent over the width; voltageR spreads 2000 mV starting at 3000
        // mV; tempR spreads 1000 units from zero.
        float levelR = (width - 40) / 100.f;

        float voltageR = (width - 40) / 2000f;
        float tempR = (width - 40) / 1000f;

        // The previous record's x for each series and its y; lines start only from the second
        // record.
        float startX1 = 0;
        float startY1 = 0;
        float startX2 = 0;
        float startX3 = 0;

        boolean lastPlugged = false;

        for (int i = 0; i < records.size(); i++) {
            StepRecord rec = records.get(i);

            // get current values
            long secondsSpan = (rec.getTimestamp() - startTime) / 1000;

            float y1 = 40f + ((float) (secondsSpan * r));

            float levelR1 = (40 + rec.getLevelPercent() * levelR);
            float voltageR1 = (40 + ((rec.getVoltage() - 3000) * voltageR));
            float tempR1 = (40 + ((rec.getTemperature()) * tempR));

            if (i != 0) {
                canvas.drawLine(startX1, startY1, levelR1, y1, levelPaint);
                canvas.drawLine(startX2, startY1, voltageR1, y1, voltPaint);
                canvas.drawLine(startX3, startY1, tempR1, y1, tempPaint);

                // Shading needs both ends of the segment plugged in; the shape runs from the left
                // axis to the temperature line at alpha 50, so the lines stay visible.
                if (lastPlugged && rec.isPlugged()) {
                    Paint p2 = new Paint();
                    p2.setColor(Color.GREEN);
                    p2.setStyle(Paint.Style.FILL);
                    p2.setDither(true);
                    p2.setStrokeWidth(1);
                    p2.setAlpha(50);

                    Path path = new Path();

                    path.moveTo(40, startY1);
                    path.lineTo(startX3, startY1);
                    path.lineTo(tempR1, y1);
                    path.lineTo(40, y1);

                    canvas.drawPath(path, p2);

                }
            }

            lastPlugged = rec.isPlugged();

            startX1 = levelR1;
            startX2 = voltageR1;
            startX3 = tempR1;

            startY1 = y1;

            // Only the newest record gets value labels. Temperature is in tenths: 253 prints as
            // 25.3c.
            if (i == (records.size() - 1)) {
                Path path1 = new Path();
                path1.moveTo(levelR1, 5 + y1);
                path1.lineTo(levelR1, 5 + 55 + y1);
                canvas.drawTextOnPath(rec.getLevelPercent() + "%", path1, 0, 0, levelPaint);

                Path path2 = new Path();
                path2.moveTo(voltageR1, 5 + y1);
                path2.lineTo(voltageR1, 5 + 55 + y1);
                canvas.drawTextOnPath(longVoltFormat.format(rec.getVoltage() / 1000f) + "v", path2, 0, 0, voltPaint);

                Path path3 = new Path();
                path3.moveTo(tempR1, 5 + y1);
                path3.lineTo(tempR1, 5 + 55 + y1);
                canvas.drawTextOnPath(rec.getTemperature() / 10 + "." + rec.getTemperature() % 10 + "c", path3, 0, 0,
                        tempPaint);

            }
        }

    }

    /**
     * Set Data
     *
     * @param list
     */
    public void setData(ArrayList<StepRecord> list) {
        // Label i is the hour of now minus 23 hours plus i, matching onDraw's startTime when both
        // run within the same clock hour. Example: at 14:37 label 0 is 15; hours below 10 are
        // padded, 7 becoming 07.
        records.clear();

        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, (-1) * 24);

        for (int i = 0; i < timeLabels.length; i++) {
            int hour = (c.get(Calendar.HOUR_OF_DAY) + 1) % 24;
            timeLabels[i] = (hour < 10 ? "0" + hour : "" + hour);
            c.add(Calendar.HOUR, 1);
        }

        records.addAll(list);
    }

    /**
     * Set Threshold
     *
     * @param value
     */
    public void setThreshold(int value) {
        threshold = value;
    }

}
