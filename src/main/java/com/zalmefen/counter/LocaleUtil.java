package com.zalmefen.counter;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Turns the "Language" preference into a Locale.
 */
public class LocaleUtil
{
    /**
     * "auto" gives the device's own locale, which Locale.setDefault does not change. Other codes
     * are a language with an optional country after '-': "en", "en-US", "zh-CN".
     */
    public static Locale toLocale(final String code)
    {
        if (code.equals("auto")) {

            return Resources.getSystem().getConfiguration().locale;
        }

        final String[] parts = code.split("-");

        if (parts.length > 1) return new Locale(parts[0], parts[1]);

        return new Locale(parts[0]);
    }
}
