/*
 * Turns a BmiRecord into display strings and an icon by computing its BMI and comparing it with
 * thresholds. formatBmiLevel and formatRecordLine use fixed cut-offs, while formatBmiSummary and
 * getBmiIconRes use the record's own normal and overweight bounds. Every text comes from string
 * resources through the running IStepActivity instance, and the BmiUser argument is never read.
 */
package com.zalmefen.counter.tools.bmi;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BmiFormatter
{
    /**
     * Pattern ##.00 always prints two fraction digits, and a value below 1 prints without a
     * leading zero, e.g. 0.5 as .50.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("##.00");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Each band's upper bound is exclusive: 18.5 reads as healthy, 25 as overweight, and 40 or
     * more as class III.
     */
    public static String formatBmiLevel(BmiRecord bmirecord, BmiUser bmiuser)
    {
        double d = bmirecord.computeBmi();
        if(d < 15D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_very_severely_underweight);
        if(d < 16D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_severely_underweight);
        if(d < 18.5D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_underweight);
        if(d < 25D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_healthy_weight);
        if(d < 30D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_Overweight);
        if(d < 35D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_obese_class_I);
        if(d < 40D)
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_obese_class_II);
        else
            return decimalFormat.format(d) + IStepActivity.instance.getString(R.string.bmi_obese_class_III);
    }

    public static String formatRecordLine(BmiRecord bmirecord, BmiUser bmiuser)
    {
        double d = bmirecord.computeBmi();
        String s = dateFormat.format(new Date(bmirecord.getDate())) + "\t" + decimalFormat.format(bmirecord.getHeight()) + (bmirecord.isHeightInCm() ? "(cm)" : "(ft)") + "\t" + decimalFormat.format(bmirecord.getWeight()) + (bmirecord.isWeightInKg() ? "(kg)" : "(lb)") + "\t";
        // Percentages are measured against 25: BMI 30 shows >20.00% and BMI 17.5 shows <30.00%.
        // Values from 18.5 up to and including 25 read as healthy.
        if(d > 25D)
        {
            s = s + IStepActivity.instance.getString(R.string.bmi_overweight) + " >" + decimalFormat.format((d / 25D - 1.0D) * 100D) + "%";
        } else
        {
            if(d < 18.5D)
                return s + IStepActivity.instance.getString(R.string.bmi_u_underweight) + "<" + decimalFormat.format((1.0D - d / 25D) * 100D) + "%";
            s = s + IStepActivity.instance.getString(R.string.bmi_health_weight);
        }
        return s;
    }

    public static String formatBmiSummary(BmiRecord bmirecord, BmiUser bmiuser)
    {
        double d = bmirecord.computeBmi();
        String s = dateFormat.format(new Date(bmirecord.getDate()));
        // Bands are checked from the top down against the record's thresholds, while the
        // percentage still uses 25 as its base. A BMI equal to a bound falls into the band below
        // it.
        if(d > bmirecord.getOverweightMin())
            s = IStepActivity.instance.getString(R.string.bmi_overweight) + " >" + decimalFormat.format((d / 25D - 1.0D) * 100D) + "%";
        else
        if(d > bmirecord.getNormalMax())
            s = IStepActivity.instance.getString(R.string.bmi_overweight) + " >" + decimalFormat.format((d / 25D - 1.0D) * 100D) + "%";
        else
        if(d > bmirecord.getNormalMin())
            s = IStepActivity.instance.getString(R.string.bmi_health_weight);
        else
            s = IStepActivity.instance.getString(R.string.bmi_u_underweight) + "<" + decimalFormat.format((1.0D - d / 25D) * 100D) + "%";
        return decimalFormat.format(d) + "\t" + s;
    }

    public static int getBmiIconRes(BmiRecord bmirecord, BmiUser bmiuser)
    {
        double d = bmirecord.computeBmi();
        // Each check is strictly below, so a BMI equal to getNormalMin gets the normal icon and
        // one equal to getOverweightMin gets bmi_over1.
        if(d < bmirecord.getNormalMin())
            return R.drawable.bmi_under0;
        if(d < bmirecord.getNormalMax())
            return R.drawable.bmi_normal;
        if(d < bmirecord.getOverweightMin())
            return R.drawable.bmi_over0;
        else
            return R.drawable.bmi_over1;
    }
}
