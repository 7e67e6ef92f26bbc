package com.zalmefen.counter.tools.bmi;

import java.util.Comparator;

/**
 * Returns 1 when the first record is later, so a sort puts later dates after earlier ones; equal
 * dates compare as 0.
 */
class RecordDateDescComparator implements Comparator
{
    final BmiDataManager manager;

    RecordDateDescComparator(BmiDataManager manager)
    {
        this.manager = manager;
    }

    public int compareByDateDescending(BmiRecord bmirecord, BmiRecord bmirecord1)
    {
        return bmirecord.getDate() > bmirecord1.getDate() ? 1 : (bmirecord.getDate() < bmirecord1.getDate() ? -1 : 0);
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByDateDescending((BmiRecord)obj, (BmiRecord)obj1);
    }
}
