/*
 * Holds one BMI user slot: index, name, sex and a birthday in epoch milliseconds. It is
 * Serializable, so activities pass it as an intent extra. serialize writes Key=value pairs each
 * ended by ##, and fromString reads them back in any order, matching keys regardless of case.
 */
package com.zalmefen.counter.tools.bmi;

import java.io.Serializable;
import java.util.Calendar;

public class BmiUser implements Serializable
{
    /**
     * These key strings form the stored format; renaming one drops that field when data saved
     * earlier is read back.
     */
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
        BmiUser user = new BmiUser();
        String entries[] = s.split("##");
        int i = entries.length;
        int j = 0;
        while(j < i) 
        {
            String entry = entries[j];
            // An entry without '=' makes indexOf return -1 and substring throw. Unknown keys are
            // skipped, and missing keys leave the defaults 0, null and false.
            String key = entry.substring(0, entry.indexOf("="));
            String value = entry.substring(entry.indexOf("=") + 1);
            if(key.equalsIgnoreCase(userNameKey))
                user.userName = value;
            else
            if(key.equalsIgnoreCase(femaleKey))
                user.female = Boolean.parseBoolean(value);
            else
            if(key.equalsIgnoreCase(birthdayKey))
                user.birthday = Long.parseLong(value);
            else
            if(key.equalsIgnoreCase(indexKey))
                user.index = Integer.parseInt(value);
            j++;
        }
        return user;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setBirthday(long birthday)
    {
        this.birthday = birthday;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setFemale(boolean female)
    {
        this.female = female;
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

    public String serialize()
    {
        StringBuilder sb = new StringBuilder();
        // A null name is appended as the text null and later read back as that four-letter string.
        sb.append(indexKey).append("=").append(index).append("##");
        sb.append(userNameKey).append("=").append(userName).append("##");
        sb.append(femaleKey).append("=").append(String.valueOf(female)).append("##");
        sb.append(birthdayKey).append("=").append(String.valueOf(birthday)).append("##");
        return sb.toString();
    }

    /**
     * Counts calendar years plus one, whatever the day: a user born in year Y is 1 throughout Y
     * and 2 throughout Y+1.
     */
    public int getAge()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getBirthday());
        return Calendar.getInstance().get(Calendar.YEAR) + 1 - calendar.get(Calendar.YEAR);
    }
}
