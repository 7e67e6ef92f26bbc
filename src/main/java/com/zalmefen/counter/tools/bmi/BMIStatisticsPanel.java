/*
 * Draws a chart whose vertical axis is time, oldest at the top, and whose horizontal axis is BMI
 * or height. setData stores the records, user and Period and derives scaleSteps and latestTime.
 * Each onDraw then builds the value columns through axisLabels and the time ticks and window
 * through computeRange. It plots the records with drawZoneBars for the five BMI periods or
 * drawHeightCurve for the HEIGHT_* periods. These helpers share fields: rangeStart and rangeEnd
 * map a record date to a y position, and maxValue and displayInInches scale and print heights, so
 * plotting is only right after both grid passes have run in the same draw.
 */
package com.zalmefen.counter.tools.bmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmefen.counter.IStepActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BMIStatisticsPanel extends View {
    ArrayList<BmiRecord> records = new ArrayList<BmiRecord>();
    /**
     * Two decimals, so a BMI of 22.5 prints as 22.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Right edge of the height axis in centimetres; axisLabels sets it to 240 for the cm grid or
     * 274.32 for the inch grid, and drawHeightCurve divides each height by it.
     */
    double maxValue = 1.0;
    /**
     * Only read for LIFE and HEIGHT_LIFE, whose time window starts at user.getBirthday().
     */
    BmiUser user;
    // Vertical scanning steps, default = 30 -> [10,20,30]
    private int scaleSteps = 3;
    // The newest time that is used for drawing the horizontal scales.
    private Calendar latestTime = Calendar.getInstance();
    // The current mode for drawing
    private Period mode = Period.DAY;


    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("M-dd");
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-dd");
    private SimpleDateFormat fullYearFormat = new SimpleDateFormat("yyyy");
    /**
     * Time window in epoch milliseconds set by computeRange; a date maps to topStart at rangeStart
     * and to bottomEnd at rangeEnd, so a record outside the window lands above or below the plot.
     */
    private long rangeStart = 0;
    private long rangeEnd = 0;
    /**
     * Set by axisLabels for the HEIGHT_* periods; it only changes how drawHeightCurve prints a
     * value, not where the value is placed.
     */
    boolean displayInInches = false;
    // dateLabels and yearLabels carry the left and right labels, they must be in the same size.
    ArrayList<String> dateLabels = new ArrayList<String>();
    ArrayList<String> yearLabels = new ArrayList<String>();
    /**
     * One entry per time tick, holding the tick's position as a fraction 0..1 of the window
     * measured from rangeStart, at the same index as its two labels.
     */
    ArrayList<Double> fractions = new ArrayList<Double>();

    /**
     * zonePaint is recoloured and given text settings inside drawZoneBars, so its state carries
     * over from one draw to the next; the other paints stay as the constructor sets them.
     */
    Paint axisPaint = null;
    Paint zonePaint = null;
    Paint blueLinePaint = null;
    Paint gridPaint = null;
    Paint textPaint = null;
    Paint bigTextPaint = null;
    Paint redLinePaint = null;
    Paint blackPaint = null;
    Paint greenPaint = null;
    Paint bluePaint = null;
    Paint dotPaint = null;
    Paint whitePaint = null;

    /**
     * This two-argument constructor is the one used when the view is inflated from a layout; it
     * builds every Paint once, so onDraw allocates none of them.
     */
    public BMIStatisticsPanel(Context c, AttributeSet attr) {
        super(c, attr);
        axisPaint = new Paint();
        axisPaint.setDither(true);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setStrokeWidth(5);

        zonePaint = new Paint();
        zonePaint.setColor(Color.RED);
        zonePaint.setStyle(Paint.Style.FILL);
        zonePaint.setDither(true);
        zonePaint.setStrokeWidth(1);
        // setAlpha comes after setColor because setColor replaces the alpha as well; drawZoneBars
        // keeps the same order.
        zonePaint.setAlpha(10);

        blueLinePaint = new Paint();
        blueLinePaint.setDither(true);
        blueLinePaint.setColor(Color.BLUE);
        blueLinePaint.setStyle(Paint.Style.STROKE);
        blueLinePaint.setStrokeJoin(Paint.Join.ROUND);
        blueLinePaint.setStrokeCap(Paint.Cap.ROUND);
        blueLinePaint.setStrokeWidth(5);

        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setColor(Color.BLUE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15);
        textPaint.setAntiAlias(true);

        bigTextPaint = new Paint();
        bigTextPaint.setColor(Color.BLUE);
        bigTextPaint.setStyle(Paint.Style.FILL);
        bigTextPaint.setStrokeWidth(2);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        bigTextPaint.setTextSize(72);
        bigTextPaint.setAntiAlias(true);

        redLinePaint = new Paint();
        redLinePaint.setColor(Color.RED);
        redLinePaint.setStyle(Paint.Style.FILL);
        redLinePaint.setStrokeWidth(3);
        redLinePaint.setTextAlign(Paint.Align.CENTER);
        redLinePaint.setTextSize(18);
        redLinePaint.setAntiAlias(true);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setStrokeWidth(3);
        blackPaint.setTextAlign(Paint.Align.CENTER);
        blackPaint.setTextSize(18);
        blackPaint.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setStrokeWidth(3);
        greenPaint.setTextAlign(Paint.Align.CENTER);
        greenPaint.setTextSize(18);
        greenPaint.setAntiAlias(true);

        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setStrokeWidth(3);
        bluePaint.setTextAlign(Paint.Align.CENTER);
        bluePaint.setTextSize(18);
        bluePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(3);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeWidth(2);
        whitePaint.setAntiAlias(true);
    }

    /**
     * Plots one dot per record at x = height in cm / maxValue of the plot width and y from the
     * record date, joins consecutive records in list order with a red line and writes each value
     * diagonally beside its dot. Example on the cm grid (maxValue 240) with a 300 px wide plot:
     * 170 cm lands 170 / 240 * 300 = 212.5 px right of leftStart.
     */
    private void drawHeightCurve(Canvas canvas, float leftStart, float topStart, float rightEnd, float bottomEnd) {
        float xValue, xValueP = leftStart;
        float yValue, yValueP = topStart;
        BmiRecord record;
        Path value = null;
        for (int i = 0; i < records.size(); i++) {
            record = records.get(i);
            // a height entered in feet (heightInCm false) is drawn in centimetres like the others
            float height = record.isHeightInCm() ? record.getHeight() : record.getHeight() * 30.48f;
            // Fraction of the time window times the plot height; a record dated at the window's
            // midpoint lands halfway between topStart and bottomEnd.
            yValue = topStart + (float) ((record.getDate() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)) * (bottomEnd - topStart);
            xValue = (float) (height / maxValue * (rightEnd - leftStart) + leftStart);
            // The first record has no predecessor, so it only gets its dot.
            if (i > 0 && yValueP >= 0) {
                canvas.drawLine(xValue, yValue, xValueP, yValueP, redLinePaint);
            }
            canvas.drawCircle(xValue, yValue, 5, dotPaint);
            canvas.drawCircle(xValue, yValue, 2, whitePaint);

            xValueP = xValue;
            yValueP = yValue;
            // The text path runs 40 px right and 40 px down from the dot, so the value is written
            // at 45 degrees.
            value = new Path();
            value.moveTo(xValue, yValue);
            value.lineTo(xValue + 40, yValue + 40);
            // displayInInches is true only on the inch grid. There 0.393701 turns centimetres into
            // inches for the printed value, e.g. 170 prints as 66.93.
            if (displayInInches) {
                canvas.drawTextOnPath(decimalFormat.format(height * 0.393701), value, 0, 0, textPaint);
            } else {
                canvas.drawTextOnPath(decimalFormat.format(height), value, 0, 0, textPaint);
            }

        }

    }

    /**
     * True only for DAY, WEEK, MONTH, YEAR and LIFE, which onDraw plots as BMI zones; every other
     * period falls through to false and gets the height curve.
     */
    private boolean isDateMode(Period mode) {
        boolean isDateMode = false;
        switch (mode) {
            case DAY:
            case WEEK:
            case MONTH:
            case YEAR:
            case LIFE:
                isDateMode = true;
                break;
        }
        return isDateMode;
    }

    /**
     * Label 0 names the unit and sits on the left axis. For the HEIGHT_* periods this also sets
     * maxValue and displayInInches, which drawHeightCurve reads.
     */
    private String[] axisLabels() {
        String[] labels = null;
        switch (mode) {
            case DAY:
            case WEEK:
            case MONTH:
            case YEAR:
            case LIFE:
                // BMI,10,20,30,...
                labels = new String[scaleSteps + 1];
                labels[0] = "BMI";
                for (int i = 1; i < labels.length; i++) {
                    labels[i] = String.valueOf(i * 10);
                }
                break;
            case HEIGHT_1YEAR:
            case HEIGHT_2YEAR:
            case HEIGHT_3YEAR:
            case HEIGHT_LIFE:
                // When isCfgIsMile() reports true the inch grid is used. Both grids keep maxValue
                // in centimetres: 12 steps of 20 end at 240 cm, and 9 steps of 12 end at 108
                // inches, which is 108 * 2.54 = 274.32 cm, so a height lines up with its label on
                // either grid.
                if (!IStepActivity.currentState.isCfgIsMile()) {
                    labels = new String[13];
                    labels[0] = "cm";
                    for (int i = 1; i < labels.length; i++) {
                        labels[i] = String.valueOf(i * 20);
                    }
                    maxValue = 240;
                    displayInInches = false;
                } else {
                    labels = new String[10];
                    labels[0] = "inch";
                    for (int i = 1; i < labels.length; i++) {
                        labels[i] = String.valueOf(i * 12);
                    }
                    maxValue = 274.32;
                    displayInInches = true;
                }
                break;
        }
        return labels;
    }

    /**
     * Rebuilds the time window and the three tick lists for the current mode from scratch on every
     * draw. The BMI periods anchor on latestTime, the newest record date. HEIGHT_1YEAR to
     * HEIGHT_3YEAR anchor on the current clock, and the two LIFE periods start at the user's
     * birthday. Ticks with an empty label still get a grid line.
     */
    private void computeRange() {
        dateLabels.clear();
        yearLabels.clear();
        fractions.clear();
        Calendar calendar;
        calendar = Calendar.getInstance();


        switch (mode) {
            case DAY:
                calendar.setTimeInMillis(latestTime.getTimeInMillis());
                // Reset the start Window
                calendar.add(Calendar.DAY_OF_YEAR, -32);
                rangeStart = calendar.getTimeInMillis();
                for (int i = 0; i <= 32; i++) {
                    if (i % 3 == 0) {
                        dateLabels.add(dayFormat.format(calendar.getTime()));
                        yearLabels.add(yearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.DATE, 1);
                }
                // The loop leaves calendar one day past the last tick, so stepping back makes
                // rangeEnd equal to latestTime.
                calendar.add(Calendar.DATE, -1);
                rangeEnd = calendar.getTimeInMillis();
                for (int i = 0; i <= 32; i++) {
                    // 0.03125 is 1/32, so the 33 ticks are spaced evenly from 0 to 1.
                    fractions.add(Double.valueOf(i * 0.03125));
                }
                break;
            case WEEK:
                calendar.setTimeInMillis(latestTime.getTimeInMillis());
                // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this moves calendar forward
                // to the next Sunday, or leaves it on a Sunday; a Wednesday (4) gives 1 - 4 = -3,
                // then +7 = 4 days ahead.
                int dayInWeek = 1 - calendar.get(Calendar.DAY_OF_WEEK);
                calendar.add(Calendar.DAY_OF_YEAR, dayInWeek < 0 ? dayInWeek + 7 : dayInWeek);
                // 84 days is 12 weeks, giving 13 weekly ticks that end on that Sunday.
                calendar.add(Calendar.DAY_OF_YEAR, -84);
                rangeStart = calendar.getTimeInMillis();

                for (int i = 0; i <= 12; i++) {
                    dateLabels.add(dayFormat.format(calendar.getTime()));
                    yearLabels.add(yearFormat.format(calendar.getTime()));
                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                }
                // Undoes the extra step from the last loop pass, so rangeEnd is the final tick, at
                // fraction 1.
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                rangeEnd = calendar.getTimeInMillis();
                for (int i = 0; i <= 12; i++) {
                    fractions.add(Double.valueOf(i * (1.0 / 12)));
                }
                break;
            case MONTH:
                calendar.setTimeInMillis(latestTime.getTimeInMillis());
                // Moves back to the first day of latestTime's month; rangeEnd is then the first of
                // the following month and rangeStart 13 months before that.
                int dayVal = calendar.get(Calendar.DAY_OF_MONTH);
                int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.DAY_OF_YEAR, -(dayVal - minDay));
                calendar.add(Calendar.MONTH, 1);
                rangeEnd = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, -13);
                rangeStart = calendar.getTimeInMillis();
                for (int i = 0; i <= 12; i++) {
                    // Months differ in length, so each fraction is measured in real milliseconds;
                    // the 13th tick is the first of latestTime's month, one month short of
                    // rangeEnd, so its fraction stays below 1.
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    dateLabels.add(dayFormat.format(calendar.getTime()));
                    yearLabels.add(yearFormat.format(calendar.getTime()));
                    calendar.add(Calendar.MONTH, 1);
                }
                break;
            case YEAR:
                calendar.setTimeInMillis(latestTime.getTimeInMillis());
                // rangeEnd is the start of the year after latestTime and
                // rangeStart is 13 years earlier. As in MONTH, the 13 ticks stop one year before
                // rangeEnd.
                Calendar endCal = new GregorianCalendar(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                rangeEnd = endCal.getTimeInMillis();
                endCal.add(Calendar.YEAR, -13);
                rangeStart = endCal.getTimeInMillis();
                for (int i = 0; i <= 12; i++) {
                    // Fractions come from real milliseconds, so a leap year's interval is slightly
                    // wider than the others.
                    fractions.add(Double.valueOf((endCal.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    dateLabels.add(monthDayFormat.format(endCal.getTime()));
                    yearLabels.add(fullYearFormat.format(endCal.getTime()));
                    endCal.add(Calendar.YEAR, 1);
                }
                break;
            case LIFE:
                // rangeEnd becomes the first birthday anniversary at or after latestTime, and
                // count is the number of yearly steps taken. Example: a newest record 30.5 years
                // after birth gives count 31 and 32 ticks, one per anniversary, the last at
                // fraction 1.
                rangeStart = user.getBirthday();
                calendar.setTimeInMillis(rangeStart);
                int count = 0;
                while (calendar.getTimeInMillis() < latestTime.getTimeInMillis()) {
                    calendar.add(Calendar.YEAR, 1);
                    count++;
                }
                rangeEnd = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeStart);
                for (int i = 0; i <= count; i++) {
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    if (i % 3 == 0) {
                        dateLabels.add(monthDayFormat.format(calendar.getTime()));
                        yearLabels.add(fullYearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.YEAR, 1);

                }
                break;
            case HEIGHT_1YEAR:
                // Unlike the BMI periods, this window ends at the current clock, not at the newest
                // record, so it covers the 12 months up to now, with 13 monthly ticks and every
                // second one labelled.
                rangeEnd = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeEnd);
                calendar.add(Calendar.YEAR, -1);
                rangeStart = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeStart);
                for (int i = 0; i <= 12; i++) {
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    if (i % 2 == 0) {
                        dateLabels.add(monthDayFormat.format(calendar.getTime()));
                        yearLabels.add(fullYearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.MONTH, 1);
                }
                break;
            case HEIGHT_2YEAR:
                rangeEnd = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeEnd);
                calendar.add(Calendar.YEAR, -2);
                rangeStart = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeStart);
                // 25 monthly ticks over two years, labelled every third month.
                for (int i = 0; i <= 24; i++) {
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    if (i % 3 == 0) {
                        dateLabels.add(monthDayFormat.format(calendar.getTime()));
                        yearLabels.add(fullYearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.MONTH, 1);
                }
                break;
            case HEIGHT_3YEAR:
                rangeEnd = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeEnd);
                calendar.add(Calendar.YEAR, -3);
                rangeStart = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeStart);
                // 37 monthly ticks over three years, labelled every sixth month.
                for (int i = 0; i <= 36; i++) {
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    if (i % 6 == 0) {
                        dateLabels.add(monthDayFormat.format(calendar.getTime()));
                        yearLabels.add(fullYearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.MONTH, 1);
                }
                break;
            case HEIGHT_LIFE:
                // Same window as LIFE: from the birthday to the first anniversary at or after
                // latestTime.
                rangeStart = user.getBirthday();
                calendar.setTimeInMillis(rangeStart);
                int lifeCount = 0;
                while (calendar.getTimeInMillis() < latestTime.getTimeInMillis()) {
                    calendar.add(Calendar.YEAR, 1);
                    lifeCount++;
                }
                rangeEnd = calendar.getTimeInMillis();
                calendar.setTimeInMillis(rangeStart);
                for (int i = 0; i <= lifeCount; i++) {
                    fractions.add(Double.valueOf((calendar.getTimeInMillis() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)));
                    if (i % 3 == 0) {
                        dateLabels.add(monthDayFormat.format(calendar.getTime()));
                        yearLabels.add(fullYearFormat.format(calendar.getTime()));
                    } else {
                        dateLabels.add("");
                        yearLabels.add("");
                    }
                    calendar.add(Calendar.YEAR, 1);

                }
                break;
        }
    }

    /**
     * Plots each record's BMI at x = BMI / (scaleSteps * 10) of the plot width, the same scale
     * used for that record's normal-min, normal-max and overweight-min limits. Between consecutive
     * records it draws the BMI line in red and the limit lines in green and blue, and fills four
     * translucent bands between them, so the bands follow limits that may differ from record to
     * record. Example: scaleSteps 3 and BMI 22.5 give 22.5 / 3 / 10 = 0.75 of the width.
     */
    private void drawZoneBars(Canvas canvas, float leftStart, float topStart, float rightEnd, float bottomEnd) {

        float xValue, xValueP = leftStart;
        float yValue, yValueP = topStart;
        // The previous-row positions start at the left and top edges but are only read from the
        // second record on.
        float xNormalMin, xNormalMinP = leftStart;
        float xNormalMax, xNormalMaxP = leftStart;
        float xOverweightMin, xOverweightMinP = leftStart;
        BmiRecord record;
        Path value = null;
        for (int i = 0; i < records.size(); i++) {
            record = records.get(i);
            yValue = topStart + (float) ((record.getDate() - rangeStart) / ((rangeEnd - rangeStart) * 1.0)) * (bottomEnd - topStart);
            xValue = leftStart + (float) (record.computeBmi() / scaleSteps / 10.0) * (rightEnd - leftStart);
            xNormalMin = leftStart + (float) (record.getNormalMin() / scaleSteps / 10.0) * (rightEnd - leftStart);
            xNormalMax = leftStart + (float) (record.getNormalMax() / scaleSteps / 10.0) * (rightEnd - leftStart);
            xOverweightMin = leftStart + (float) (record.getOverweightMin() / scaleSteps / 10.0) * (rightEnd - leftStart);
            //draw the line between 2 points
            if (i > 0 && yValueP >= 0) {
                canvas.drawLine(xValue, yValue, xValueP, yValueP, redLinePaint);
                canvas.drawLine(xNormalMin, yValue, xNormalMinP, yValueP, greenPaint);
                canvas.drawLine(xNormalMax, yValue, xNormalMaxP, yValueP, greenPaint);
                canvas.drawLine(xOverweightMin, yValue, xOverweightMinP, yValueP, bluePaint);

                //draw the color of the zone below normal
                zonePaint.setColor(Color.GREEN);
                zonePaint.setAlpha(10);
                Path zone = new Path();
                zone.moveTo(leftStart, yValueP);
                zone.lineTo(xNormalMinP, yValueP);
                zone.lineTo(xNormalMin, yValue);
                zone.lineTo(leftStart, yValue);
                canvas.drawPath(zone, zonePaint);

                //draw the color of normal zone
                zonePaint.setColor(Color.GREEN);
                zonePaint.setAlpha(30);
                zone = new Path();
                zone.moveTo(xNormalMinP, yValueP);
                zone.lineTo(xNormalMaxP, yValueP);
                zone.lineTo(xNormalMax, yValue);
                zone.lineTo(xNormalMin, yValue);
                canvas.drawPath(zone, zonePaint);

                //draw the color of overweight zone
                zonePaint.setColor(Color.RED);
                zonePaint.setAlpha(20);
                zone = new Path();
                zone.moveTo(xNormalMaxP, yValueP);
                zone.lineTo(xOverweightMinP, yValueP);
                zone.lineTo(xOverweightMin, yValue);
                zone.lineTo(xNormalMax, yValue);
                canvas.drawPath(zone, zonePaint);

                //draw the color of the zone above overweight
                zonePaint.setColor(Color.RED);
                zonePaint.setAlpha(50);
                zone = new Path();
                zone.moveTo(xOverweightMinP, yValueP);
                zone.lineTo(rightEnd, yValueP);
                zone.lineTo(rightEnd, yValue);
                zone.lineTo(xOverweightMin, yValue);
                canvas.drawPath(zone, zonePaint);

                // label the zones at the newest record.
                if (i == records.size() - 1) {
                    // These text settings stay on zonePaint afterwards; the band fills only use
                    // its colour, alpha and fill style.
                    zonePaint.setTextSize(25);
                    zonePaint.setTextAlign(Paint.Align.CENTER);
                    zonePaint.setStrokeWidth(1);
                    zonePaint.setAntiAlias(true);
                    // draw [++,+,0,-]
                    zonePaint.setColor(Color.BLUE);//draw [++]
                    zonePaint.setAlpha(100);
                    Path zone1 = new Path();
                    zone1.moveTo((xOverweightMin + rightEnd) / 2, yValue);
                    zone1.lineTo((xOverweightMin + rightEnd) / 2, yValue + 60);
                    canvas.drawTextOnPath("++", zone1, 0, 0, zonePaint);

                    zonePaint.setColor(Color.BLACK);//draw [+]
                    zonePaint.setAlpha(80);
                    zone1 = new Path();
                    zone1.moveTo((xOverweightMin + xNormalMax) / 2, yValue);
                    zone1.lineTo((xOverweightMin + xNormalMax) / 2, yValue + 60);
                    canvas.drawTextOnPath("+", zone1, 0, 0, zonePaint);

                    zonePaint.setColor(Color.BLACK);//draw [0]
                    zonePaint.setAlpha(100);
                    zone1 = new Path();
                    zone1.moveTo((xNormalMax + xNormalMin) / 2, yValue);
                    zone1.lineTo((xNormalMax + xNormalMin) / 2, yValue + 60);
                    canvas.drawTextOnPath("0", zone1, 0, 0, zonePaint);

                    zonePaint.setColor(Color.BLACK);//draw [-]
                    zonePaint.setAlpha(100);
                    zone1 = new Path();
                    zone1.moveTo((leftStart + xNormalMin) / 2, yValue);
                    zone1.lineTo((leftStart + xNormalMin) / 2, yValue + 60);
                    canvas.drawTextOnPath("-", zone1, 0, 0, zonePaint);

                }
            }

            //draw points and text
            xValueP = xValue;
            yValueP = yValue;
            xNormalMinP = xNormalMin;
            xNormalMaxP = xNormalMax;
            xOverweightMinP = xOverweightMin;
            if (mode.equals(Period.DAY) || mode.equals(Period.WEEK)) {
                canvas.drawCircle(xValue, yValue, 5, dotPaint);
                canvas.drawCircle(xValue, yValue, 2, whitePaint);
            }
            // && binds tighter than ||, so DAY and WEEK print every BMI value while MONTH, YEAR
            // and LIFE print only the newest record's value.
            if (mode.equals(Period.DAY) || mode.equals(Period.WEEK) ||
                    mode.equals(Period.MONTH) && i == records.size() - 1 ||
                    mode.equals(Period.YEAR) && i == records.size() - 1 ||
                    mode.equals(Period.LIFE) && i == records.size() - 1) {

                value = new Path();
                value.moveTo(xValue, yValue);
                value.lineTo(xValue + 40, yValue + 40);
                canvas.drawTextOnPath(decimalFormat.format(record.computeBmi()), value, 0, 0, textPaint);
            }//draw text
        }//end of draw records
    }

    /**
     * Draws the top axis and one horizontal line per time tick, with the date label at x = 25 and
     * the year at x = 10 inside the left margin, each written vertically along a path reaching 40
     * px above and below the tick.
     */
    private void drawHorizontalGrid(Canvas canvas, float leftStart, float topStart, float rightEnd, float bottomEnd) {
        // computeRange refills fractions and both label lists, and the loop reads all three at
        // index i, so they must stay equal in length.
        computeRange();
        float step = (bottomEnd - topStart) / ((dateLabels.size() - 1) * 1.0f);

        canvas.drawLine(leftStart, topStart, rightEnd, topStart, axisPaint);
        for (int i = 0; i < fractions.size(); i++) {

            String yLabel = yearLabels.get(i);
            String xLabel = dateLabels.get(i);
            // Example: a tick at fraction 0.5 in a 400 px tall plot is drawn 200 px below
            // topStart.
            float y = topStart + fractions.get(i).floatValue() * (bottomEnd - topStart);
            canvas.drawLine(leftStart, y, rightEnd, y, gridPaint);

            Path label = new Path();
            label.moveTo(25, y - 40);
            label.lineTo(25, y + 40);
            canvas.drawTextOnPath(xLabel, label, 0, 0, textPaint);

            Path labelYear = new Path();
            labelYear.moveTo(10, y - 40);
            labelYear.lineTo(10, y + 40);
            canvas.drawTextOnPath(yLabel, labelYear, 0, 0, textPaint);
        }
    }

    /**
     * Divides the plot width into labels.length - 1 equal columns, drawing the left axis solid and
     * the other column lines in grid grey, with each label written vertically in the top margin
     * from y = 0 down to topStart. Example: 4 labels over a 300 px width give step 100 and lines
     * at leftStart + 100, 200 and 300.
     */
    private void drawVerticalGrid(Canvas canvas, float leftStart, float topStart, float rightEnd, float bottomEnd) {
        String[] labels = axisLabels();
        // Just simply draw labels.length columns, from left to right.
        float step = (rightEnd - leftStart) / ((labels.length - 1) * 1.0f);
        float x = leftStart;
        int idx = 0;
        canvas.drawLine(leftStart, topStart, leftStart, bottomEnd, axisPaint);
        do {
            // Draw the column.
            if (x != leftStart) {
                canvas.drawLine(x, topStart, x, bottomEnd, gridPaint);
            }
            // Draw the text.
            if (idx < labels.length) {
                Path label = new Path();
                label.moveTo(x, 0);
                label.lineTo(x, topStart);
                canvas.drawTextOnPath(labels[idx], label, 0, 0, textPaint);
                idx++;
            }
            x += step;
        } while (x <= rightEnd);
    }

    /**
     * Copies the records into this view's own list, so later changes to the caller's list do not
     * reach the chart, then derives the BMI scale and latestTime; drawing happens only after the
     * caller invalidates the view.
     */
    public void setData(ArrayList<BmiRecord> records, BmiUser user, Period mode) {
        this.records.clear();
        this.records.addAll(records);
        this.user = user;
        this.mode = mode;
        // latestTime starts at 10 ms after the epoch, so with no records it stays there and the
        // date windows are computed around that instant.
        latestTime.setTimeInMillis(10);
        // Conforms the scale step
        float step = 30f;
        for (BmiRecord r : records) {
            while (r.computeBmi() > step) {
                step += 10;
            }
            if (r.getDate() > latestTime.getTimeInMillis()) {
                latestTime.setTimeInMillis(r.getDate());
            }
        }
        // The cast applies before the division; step is always a multiple of 10, so nothing is
        // lost.
        scaleSteps = (int) step / 10;

    }

    /**
     * The 40 px left and top margins hold the time labels and the value labels, and the bottom
     * keeps an extra 20 px.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float leftStart = 40;
        float topStart = 40;
        float rightEnd = getWidth() - leftStart;
        float bottomEnd = getHeight() - topStart - 20;

        // Order matters. axisLabels(), reached through drawVerticalGrid, sets maxValue and
        // displayInInches. computeRange(), reached through drawHorizontalGrid, sets rangeStart and
        // rangeEnd. Both must run before any record is plotted.
        drawVerticalGrid(canvas, leftStart, topStart, rightEnd, bottomEnd);
        drawHorizontalGrid(canvas, leftStart, topStart, rightEnd, bottomEnd);
        if (isDateMode(mode)) {
            drawZoneBars(canvas, leftStart, topStart, rightEnd, bottomEnd);
        } else {
            drawHeightCurve(canvas, leftStart, topStart, rightEnd, bottomEnd);
        }
    }
}
