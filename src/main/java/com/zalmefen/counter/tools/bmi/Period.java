/*
 * Lists the spans a statistics chart can cover; StatisticsPeriodListener picks one per spinner
 * position.
 */
package com.zalmefen.counter.tools.bmi;

public enum Period
{
    DAY, WEEK, MONTH, YEAR, LIFE,
    HEIGHT_1YEAR, HEIGHT_2YEAR, HEIGHT_3YEAR, HEIGHT_LIFE
}
