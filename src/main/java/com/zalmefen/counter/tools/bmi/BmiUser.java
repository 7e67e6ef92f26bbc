package com.zalmefen.counter.tools.bmi;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A person in one of the manager's user slots, stored as text through serialize() and
 * fromString().
 */
public class BmiUser implements Serializable
{
    private static String userNameKey = "UserName";
    private static String indexKey = "Index";
    private static String femaleKey = "Female";
    private static String birthdayKey = "Birthday";
    private int index;
    private String userName;
    private boolean female;
    private long birthday;

    public BmiUser()
    {
    }

    // Parses the "Key=value##Key=value##" form written by serialize()
    public static BmiUser fromString(String s)
    {
        // Keys match case-insensitively; unknown keys are skipped, and absent keys keep their
        // defaults. split drops the empty piece after the final "##". An entry with no "=" throws.
        BmiUser bmiuser = new BmiUser();
        String as[] = s.split("##");
        String as1[] = as;
        int i = as1.length;
        int j = 0;
        while(j < i) 
        {
            String s1 = as1[j];
            // Only the first "=" splits key from value, so a value may itself contain "=".
            String s2 = s1.substring(0, s1.indexOf("="));
            String s3 = s1.substring(s1.indexOf("=") + 1);
            if(s2.equalsIgnoreCase(userNameKey))
                bmiuser.userName = s3;
            else
            if(s2.equalsIgnoreCase(femaleKey))
                bmiuser.female = Boolean.parseBoolean(s3);
            else
            if(s2.equalsIgnoreCase(birthdayKey))
                bmiuser.birthday = Long.parseLong(s3);
            else
            if(s2.equalsIgnoreCase(indexKey))
                bmiuser.index = Integer.parseInt(s3);
            j++;
        }
        return bmiuser;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int i)
    {
        index = i;
    }

    public void setBirthday(long l)
    {
        birthday = l;
    }

    public void setUserName(String s)
    {
        userName = s;
    }

    public void setFemale(boolean flag)
    {
        female = flag;
    }

    public String getUserName()
    {
        return userName;
    }

    public boolean isFemale()
    {
        return female;
    }

    public long getBirthday()
    {
        return birthday;
    }

    /**
     * Writes "Index=..##UserName=..##Female=..##Birthday=..##"; every entry, the last included,
     * ends in "##".
     */
    public String serialize()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(indexKey).append("=").append(index).append("##");
        stringbuilder.append(userNameKey).append("=").append(userName).append("##");
        stringbuilder.append(femaleKey).append("=").append(String.valueOf(female)).append("##");
        stringbuilder.append(birthdayKey).append("=").append(String.valueOf(birthday)).append("##");
        return stringbuilder.toString();
    }

    /**
     * Counts calendar years inclusively and ignores month and day: a birthday in the current year
     * gives 1, one in the previous year gives 2.
     */
    public int getAge()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getBirthday());
        return Calendar.getInstance().get(1) + 1 - calendar.get(1);
    }
}
