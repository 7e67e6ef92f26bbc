/*
 * Keeps every BMI user and record in memory as a process-wide singleton and mirrors them into the
 * step service's storage. On creation it reads the stored pair of JSON strings, then rebuilds five
 * default user slots if the count is not five. Each of addRecord, updateUser, deleteRecord and
 * loadFromEncoded writes the full set back through saveToService. Records are grouped by their
 * position, which matches a user's index, so a user slot and its record list share a key.
 * encodeAll and loadFromEncoded carry the same data as compressed Base64 text.
 */
package com.zalmefen.counter.tools.bmi;

import com.zalmefen.counter.IStepActivity;
import com.zalmefen.common.ZipUtil;
import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.StepManager;
import com.zalmefen.service.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class BmiDataManager
{
    /**
     * Built when the class is first used, so the constructor's read from the service happens then.
     * If no step manager exists at that moment, the defaults are built but not saved.
     */
    private static BmiDataManager instance = new BmiDataManager();
    /**
     * Position i holds the user whose index is i in the default layout, which getUser and
     * updateUser use as a direct list position.
     */
    private ArrayList<BmiUser> users;
    /**
     * Maps a user index to that user's records. A key is added only when a first record for it
     * arrives, so a user with no records has no entry.
     */
    private HashMap<Integer, ArrayList<BmiRecord>> records;
    private boolean loaded;

    private BmiDataManager()
    {
        users = new ArrayList<BmiUser>();
        records = new HashMap<Integer, ArrayList<BmiRecord>>();
        // set when the service's storage is read or written
        loaded = false;
        loadFromService();
    }

    public static BmiDataManager getInstance()
    {
        return instance;
    }

    /**
     * Each JSON array holds one serialized string per element, and the two arrays are parsed
     * separately. A string that does not parse leaves that collection as it was, because clear()
     * runs only after parsing succeeds.
     */
    private void loadFromJson(String usersJson, String recordsJson)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(usersJson);
            users.clear();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                String userJson = (String)jsonArray.get(i);
                BmiUser user = BmiUser.fromString(userJson);
                users.add(user);
            }

        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            JSONArray jsonArray = new JSONArray(recordsJson);
            records.clear();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                String recordJson = (String)jsonArray.get(i);
                BmiRecord record = BmiRecord.parse(recordJson);
                // Records are bucketed by position and kept in stored order; no sort happens here.
                if(!records.containsKey(Integer.valueOf(record.getPosition())))
                    records.put(Integer.valueOf(record.getPosition()), new ArrayList<BmiRecord>());
                records.get(Integer.valueOf(record.getPosition())).add(record);
            }

        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes both collections in full. When the step manager is absent or the write throws,
     * nothing is saved and no error surfaces. loaded turns true only after a write completes.
     */
    private void saveToService()
    {
        try
        {
            StepManager stepManager = IStepLocalService.getStepManager();
            if(stepManager != null)
            {
                stepManager.getStorage().saveBmiData(serializeUsers(), serializeRecords());
                loaded = true;
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Fills the collections from storage, where element 0 is the users JSON and element 1 the
     * records JSON. The user list is then forced into the five-slot layout.
     */
    private void loadFromService()
    {
        try
        {
            StepManager stepManager = IStepLocalService.getStepManager();
            if(stepManager != null)
            {
                String bmiData[] = stepManager.getStorage().loadBmiData();
                loadFromJson(bmiData[0], bmiData[1]);
                if(bmiData != null && bmiData.length > 0)
                    loaded = true;
            }
        }
        catch(Exception e)
        {
        }
        // Exactly five user slots are kept; rebuild the defaults otherwise
        if(users.size() != 5)
        {
            // Slot 0 takes the configured app name and slots 1 to 4 get numbered placeholder
            // names. Every default is female with TimeUtils.epochStart() as birthday, and existing
            // records are kept.
            users.clear();
            BmiUser appUser = new BmiUser();
            appUser.setIndex(0);
            appUser.setFemale(true);
            appUser.setBirthday(TimeUtils.epochStart());
            appUser.setUserName(IStepActivity.currentState.getCfgName());
            users.add(appUser);
            for(int i = 1; i <= 4; i++)
            {
                BmiUser user = new BmiUser();
                user.setIndex(i);
                user.setFemale(true);
                user.setBirthday(TimeUtils.epochStart());
                user.setUserName((new StringBuilder()).append("Registered only(").append(i).append(")").toString());
                users.add(user);
            }

            // Saves at once so the rebuilt defaults reach storage.
            saveToService();
        }
    }

    private String serializeUsers()
    {
        JSONArray jsonArray = new JSONArray();
        for(int i = 0; i < users.size(); i++)
        {
            BmiUser user = users.get(i);
            try
            {
                jsonArray.put(i, user.serialize());
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    private String serializeRecords()
    {
        JSONArray jsonArray = new JSONArray();
        ArrayList<BmiRecord> allRecords = new ArrayList<BmiRecord>();
        // Flattens every user's list into one array; the position stored in each record lets
        // loadFromJson regroup them later.
        for(Iterator<ArrayList<BmiRecord>> iterator = records.values().iterator(); iterator.hasNext(); allRecords.addAll(iterator.next()));
        for(int i = 0; i < allRecords.size(); i++)
        {
            BmiRecord record = allRecords.get(i);
            try
            {
                jsonArray.put(i, record.serialize());
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * The index is cast to int and used as a list position, so a value outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public BmiUser getUser(long index)
    {
        return users.get((int)index);
    }

    /**
     * Re-sorts the user's list by ascending date after the insert. A record dated before existing
     * ones therefore lands in date order, not at the end.
     */
    public void addRecord(BmiRecord record)
    {
        if(!records.containsKey(Integer.valueOf(record.getPosition())))
            records.put(Integer.valueOf(record.getPosition()), new ArrayList<BmiRecord>());
        ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(record.getPosition()));
        arraylist.add(record);
        Collections.sort(arraylist, new RecordDateAscComparator(this));
        saveToService();
    }

    public void updateUser(BmiUser user)
    {
        // An index past the end is ignored, but storage is still rewritten.
        if(user.getIndex() < users.size())
            users.set(user.getIndex(), user);
        saveToService();
    }

    public void deleteRecord(BmiUser user, int position)
    {
        try
        {
            ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(user.getIndex()));
            // The given position counts from the newest record
            position = arraylist.size() - position - 1;
            // With 5 records, position 0 maps to element 4 (the latest) and position 4 to element
            // 0. Out-of-range values delete nothing but still save. A user with no record list
            // throws inside the try, and only a stack trace is printed.
            if(position >= 0 && position <= arraylist.size() - 1)
                arraylist.remove(position);
            saveToService();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reverses encodeAll: each string is decompressed from Base64 into JSON, replaces the
     * in-memory data and is saved at once.
     */
    public void loadFromEncoded(String encodedUsers, String encodedRecords)
    {
        loadFromJson(ZipUtil.decompressBase64(encodedUsers), ZipUtil.decompressBase64(encodedRecords));
        saveToService();
    }

    /**
     * Skips slot skipIndex so a user may keep their own name; both sides are trimmed and compared
     * ignoring case.
     */
    public boolean hasDuplicateName(String name, int skipIndex)
    {
        boolean flag = false;
        for(int j = 0; j < users.size(); j++)
        {
            BmiUser user = users.get(j);
            if(j != skipIndex && user.getUserName().trim().equalsIgnoreCase(name.trim()))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Sorts the stored list in place by ascending date and returns that same list, so callers see
     * the manager's own data. A user without records gets a new empty list not held by the
     * manager.
     */
    public ArrayList<BmiRecord> getRecords(BmiUser user)
    {
        ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(user.getIndex()));
        if(arraylist != null && arraylist.size() > 0)
            Collections.sort(arraylist, new RecordDateDescComparator(this));
        if(arraylist != null && arraylist.size() > 0)
            return arraylist;
        else
            return new ArrayList<BmiRecord>();
    }

    /**
     * Element 0 is the users JSON and element 1 the records JSON, each compressed to Base64 by
     * ZipUtil; loadFromEncoded takes them in that order.
     */
    public String[] encodeAll()
    {
        return (new String[] {
            ZipUtil.compressBase64(serializeUsers()), ZipUtil.compressBase64(serializeRecords())
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public String[] getUserNames()
    {
        // Names come out in slot order, so an array position matches the user index in the default
        // layout.
        String names[] = new String[users.size()];
        for(int i = 0; i < users.size(); i++)
            names[i] = users.get(i).getUserName();

        return names;
    }
}
