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

/**
 * Process-wide store of the user slots and of their records keyed by user index. Every change is
 * written through to the step service's storage.
 */
public class BmiDataManager
{
    /**
     * Built eagerly, so the load from the service runs when the class is first used. If no
     * StepManager exists yet, the defaults are rebuilt.
     */
    private static BmiDataManager instance = new BmiDataManager();
    private ArrayList<BmiUser> users;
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
     * Both arrays hold strings. A malformed users string leaves the list as it was; an error
     * partway through keeps the entries read so far. The two arrays fail independently.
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
        catch(JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
        }
        try
        {
            JSONArray jsonArray = new JSONArray(recordsJson);
            records.clear();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                String recordJson = (String)jsonArray.get(i);
                BmiRecord record = BmiRecord.parse(recordJson);
                // Records are grouped by getPosition(), which must equal the owner's getIndex()
                // for later lookups to find them.
                if(!records.containsKey(Integer.valueOf(record.getPosition())))
                    records.put(Integer.valueOf(record.getPosition()), new ArrayList<BmiRecord>());
                records.get(Integer.valueOf(record.getPosition())).add(record);
            }

        }
        catch(JSONException jsonexception3)
        {
            jsonexception3.printStackTrace();
        }
    }

    /**
     * Does nothing without a StepManager, and storage errors are swallowed; the in-memory state
     * stays either way.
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
        catch(Exception exception1)
        {
        }
    }

    private void loadFromService()
    {
        try
        {
            StepManager stepManager = IStepLocalService.getStepManager();
            if(stepManager != null)
            {
                // Element 0 holds the users JSON and element 1 holds the records JSON.
                String as[] = stepManager.getStorage().loadBmiData();
                loadFromJson(as[0], as[1]);
                if(as != null && as.length > 0)
                    loaded = true;
            }
        }
        catch(Exception exception1)
        {
        }
        // Exactly five user slots are kept; rebuild the defaults otherwise
        if(users.size() != 5)
        {
            // Slot 0 takes the current app user's name, and slots 1 to 4 get "Registered only(n)".
            // All are female with epoch-start birthdays. Records keyed by index are left in place.
            users.clear();
            BmiUser bmiuser = new BmiUser();
            bmiuser.setIndex(0);
            bmiuser.setFemale(true);
            bmiuser.setBirthday(TimeUtils.epochStart());
            bmiuser.setUserName(IStepActivity.currentState.getCfgName());
            users.add(bmiuser);
            for(int i = 1; i <= 4; i++)
            {
                BmiUser bmiuser2 = new BmiUser();
                bmiuser2.setIndex(i);
                bmiuser2.setFemale(true);
                bmiuser2.setBirthday(TimeUtils.epochStart());
                bmiuser2.setUserName((new StringBuilder()).append("Registered only(").append(i).append(")").toString());
                users.add(bmiuser2);
            }

            // Persisted so the next load finds five slots and skips this rebuild.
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
            catch(JSONException jsonexception1)
            {
                jsonexception1.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Flattens every user's records into one array. Order across users follows HashMap iteration;
     * each record's position restores the grouping on load.
     */
    private String serializeRecords()
    {
        JSONArray jsonArray = new JSONArray();
        ArrayList<BmiRecord> arraylist1 = new ArrayList<BmiRecord>();
        for(Iterator<ArrayList<BmiRecord>> iterator1 = records.values().iterator(); iterator1.hasNext(); arraylist1.addAll(iterator1.next()));
        for(int i = 0; i < arraylist1.size(); i++)
        {
            BmiRecord record = arraylist1.get(i);
            try
            {
                jsonArray.put(i, record.serialize());
            }
            catch(JSONException jsonexception1)
            {
                jsonexception1.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * The long, such as a spinner id, is cast to int and used as a list index; out of range throws
     * IndexOutOfBoundsException.
     */
    public BmiUser getUser(long l)
    {
        return users.get((int)l);
    }

    /**
     * Keeps each user's list sorted oldest first, then saves.
     */
    public void addRecord(BmiRecord bmirecord)
    {
        if(!records.containsKey(Integer.valueOf(bmirecord.getPosition())))
            records.put(Integer.valueOf(bmirecord.getPosition()), new ArrayList<BmiRecord>());
        ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(bmirecord.getPosition()));
        arraylist.add(bmirecord);
        Collections.sort(arraylist, new RecordDateAscComparator(this));
        saveToService();
    }

    /**
     * An index at or past the list size is not stored, yet the save still runs.
     */
    public void updateUser(BmiUser bmiuser)
    {
        if(bmiuser.getIndex() < users.size())
            users.set(bmiuser.getIndex(), bmiuser);
        saveToService();
    }

    public void deleteRecord(BmiUser bmiuser, int i)
    {
        try
        {
            ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(bmiuser.getIndex()));
            // The given position counts from the newest record
            i = arraylist.size() - i - 1;
            // Out-of-range positions are ignored. A user with no list gives a
            // NullPointerException, which is caught and printed, and then nothing is saved. With 3
            // records, position 0 removes index 2.
            if(i >= 0 && i <= arraylist.size() - 1)
                arraylist.remove(i);
            saveToService();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Takes the two Gzip-encoded strings produced by encodeAll(), replaces the in-memory data, and
     * saves.
     */
    public void loadFromEncoded(String s, String s1)
    {
        loadFromJson(ZipUtil.decompressBase64(s), ZipUtil.decompressBase64(s1));
        saveToService();
    }

    /**
     * Skips slot i so a user may keep their own name; both sides are trimmed and compared ignoring
     * case.
     */
    public boolean hasDuplicateName(String s, int i)
    {
        boolean flag = false;
        for(int j = 0; j < users.size(); j++)
        {
            BmiUser bmiuser = users.get(j);
            if(j != i && bmiuser.getUserName().trim().equalsIgnoreCase(s.trim()))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * A non-empty result is the stored list itself, so callers' changes reach the manager. An
     * empty result is a fresh list that is not stored.
     */
    public ArrayList<BmiRecord> getRecords(BmiUser bmiuser)
    {
        ArrayList<BmiRecord> arraylist = records.get(Integer.valueOf(bmiuser.getIndex()));
        if(arraylist != null && arraylist.size() > 0)
            Collections.sort(arraylist, new RecordDateDescComparator(this));
        if(arraylist != null && arraylist.size() > 0)
            return arraylist;
        else
            return new ArrayList<BmiRecord>();
    }

    /**
     * The pair is [users, records], the same order loadFromEncoded() expects.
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

    /**
     * Names come in slot order, so an array position equals the user index.
     */
    public String[] getUserNames()
    {
        String as[] = new String[users.size()];
        for(int i = 0; i < users.size(); i++)
            as[i] = users.get(i).getUserName();

        return as;
    }
}
