/*
 * Orders BmiRecords by date, earliest first; BmiDataManager.addRecord uses it to keep each user's
 * list sorted.
 */
package com.zalmefen.counter.tools.bmi;

import java.util.Comparator;

class RecordDateAscComparator implements Comparator
{
    final BmiDataManager manager;

    RecordDateAscComparator(BmiDataManager manager)
    {
        this.manager = manager;
    }

    public int compareByDateAscending(BmiRecord bmirecord, BmiRecord bmirecord1)
    {
        // Compares the long dates directly instead of subtracting them, so large differences
        // cannot overflow an int result.
        return bmirecord.getDate() < bmirecord1.getDate() ? -1 : (bmirecord.getDate() > bmirecord1.getDate() ? 1 : 0);
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByDateAscending((BmiRecord)obj, (BmiRecord)obj1);
    }
}
