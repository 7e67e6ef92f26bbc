/*
 * Lists recorded step sessions, newest first, using a StepServiceApi that is set through the
 * static setStepService. loadSessions fills the items list, which the SimpleAdapter shows as rows.
 * A tap or a long press highlights a row and writes its detail lines to the footer. The context
 * menu opens statistics for a session, or deletes one or all sessions through the service, then
 * tells the adapter to redraw. onCreate loads sessions straight away, so the service must be set
 * before the activity starts; if it is not, the first query throws, the error is caught, and the
 * list stays empty.
 */
package com.zalmefen.counter.session;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalmefen.counter.R;
import com.zalmefen.data.MessageType;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.service.StepServiceApi;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SessionActivity extends Activity {
    /**
     * Static and shared by every instance, so it is set once by the caller rather than per
     * activity.
     */
    static StepServiceApi stepService;

    /**
     * Each row map holds ItemImage, ItemTitle and ItemText for the adapter, ItemTileDetail,
     * ItemTextDetail and ItemDesc for the footer, ItemId for deletes, and the parsed StepInfoValue
     * for the statistics screen. Index 0 is the newest session.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    SimpleAdapter adapter;

    ListView listView;

    /**
     * The row currently highlighted. It is set back to white when another row is chosen by a tap
     * or a long press.
     */
    View selectedView = null;

    public SessionActivity() {
        super();

    }

    /**
     * Turns milliseconds into HH:MM:SS and pads any part below 10 with a zero. For example,
     * 3725000 ms is 3725 s, which prints as 01:02:05. Hours do not wrap at 24, so 100 hours prints
     * as 100:00:00.
     */
    private static String formatElapsed(long elapsedTime) {
        long totalSeconds = elapsedTime / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = (totalSeconds % 3600L) % 60L;
        StringBuilder sb = new StringBuilder();
        if (hours <= 9)
            sb.append("0");
        sb.append(hours).append(":");
        if (minutes <= 9)
            sb.append("0");
        sb.append(minutes).append(":");
        if (seconds <= 9)
            sb.append("0");
        sb.append(seconds);

        return sb.toString();

    }

    /**
     * Writes the three detail strings of the row at pos to the footer, one per line. pos must be a
     * valid index into items.
     */
    private void showDetails(int pos) {
        TextView footer = (TextView) this.findViewById(R.id.footer);

        HashMap<String, Object> item = items.get(pos);
        footer.setText(String.format("%s \n %s \n %s", item.get("ItemTileDetail"), item.get("ItemTextDetail"), item.get("ItemDesc")));

    }

    public static void setStepService(StepServiceApi stepService) {
        SessionActivity.stepService = stepService;
    }

    /**
     * Pages through sessions by passing the previous record's start time back to querySessionAfter.
     * The list is rebuilt from scratch on each call.
     */
    private void loadSessions() {
        SimpleDateFormat dateFormat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(" HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        items.clear();

        // The first query asks for sessions after the timestamp 1000.
        long lastTimeStamp = 1000;
        int count = 0;
        try {
            while (true) {
                // fetch the next session record
                String[] fields = stepService.querySessionAfter(lastTimeStamp);

                // An empty array ends the paging. Any exception from the service or from parsing
                // also leaves the loop through the catch below; the rows added so far are kept,
                // and the footer still shows their count.
                if (fields.length <= 0)
                    break;

                StepInfoValue session = StepInfoValue.fromValue(fields);
                HashMap<String, Object> map = new HashMap<String, Object>();
                cal.setTimeInMillis(session.getSessionStartTime());

                map.put("StepInfoValue", session);

                count = count + 1;
                // Pads the sequence number to four digits: count 7 gives (#0007, 42 gives (#0042,
                // and 1234 stays (#1234.
                String strSeq = "(#";
                if (count < 1000) {
                    strSeq += "0";
                    if (count < 100) {
                        strSeq += "0";

                        if (count < 10) {
                            strSeq += "0";
                        }
                    }
                }
                strSeq += count;

                map.put("ItemTitle", " " + strSeq + "): " + dateFormat0.format(cal.getTime()));
                map.put("ItemText", " Steps: " + session.getSessionSteps() + "\tElapse Time: " + formatElapsed(session.getSessionStopTime() - session.getSessionStartTime()));

                String itemDetail = "";
                // same day
                if (dateFormat2.format(session.getSessionStartTime()).equalsIgnoreCase(dateFormat2.format(session.getSessionStopTime()))) {
                    // When start and stop fall on the same calendar day, only the stop time's
                    // clock part is appended; otherwise the full stop date and time are shown.
                    itemDetail = strSeq + "): " + dateFormat0.format(session.getSessionStartTime()) + " -" + dateFormat1.format(session.getSessionStopTime());

                } else {
                    itemDetail = strSeq + "): " + dateFormat0.format(session.getSessionStartTime()) + " -" + dateFormat0.format(session.getSessionStopTime());

                }
                map.put("ItemTileDetail", itemDetail); // detail
                // The optimized active duration is multiplied by 1000 because formatElapsed
                // expects milliseconds, so this value is treated as seconds.
                map.put("ItemTextDetail", "Steps: " + session.getSessionSteps() + " \t Elapse Time: " + formatElapsed(session.getSessionStopTime() - session.getSessionStartTime()) + " / "
                        + formatElapsed((long) (session.getOptimizedTotalSessionActiveDuration() * 1000)));
                DecimalFormat decimalFormat2 = new DecimalFormat("0.000");
                double calories = 0.0, stepAvgSpeed, distance;
                double step_no = 0.0;
                // getCfgStepLength() divided by 100 is the step length in metres (75 gives 0.75).
                // getCfgStepCalories() is used as calories per step.
                double stepLength = session.getCfgStepLength() / 100.0;
                calories = session.getCfgStepCalories();

                step_no = session.getSessionSteps();

                String unit = " (km)";
                String speed_unit = " (km/h)";

                // When isCfgIsMile() is true, units switch to miles and the step length is
                // scaled by 0.621.
                if (session.isCfgIsMile()) {
                    unit = " (mile)";
                    speed_unit = " (mile/h)";
                    stepLength = stepLength * 0.621;
                }

                // Distance is the step length in metres times the step count, divided by 1000. For
                // example, 2000 steps of 0.75 m show as 1.500.
                distance = stepLength * step_no / 1000;
                // Metres divided by getTotalSessionDuration() seconds, times 3.6, gives km/h: 1500 m
                // over 1200 s is 4.5. A zero divisor gives Infinity or NaN in double math, not an
                // exception.
                stepAvgSpeed = 3.6 * (stepLength * step_no / session.getTotalSessionDuration());

                String itemDesc = "Distance: " + decimalFormat2.format(distance) + unit;
                itemDesc += "\tAvg Speed: " + decimalFormat2.format(stepAvgSpeed) + speed_unit;

                // Total calories are the per-step value multiplied by the step count.
                itemDesc += "\n Calories: " + decimalFormat2.format(calories * step_no) + " (C)";
                // stepAvgSpeed is reused for the active speed, which divides by the optimized
                // active duration instead of the total duration. This later value is the one that
                // picks the row image below.
                stepAvgSpeed = stepLength * step_no / session.getOptimizedTotalSessionActiveDuration() * 3.6;
                itemDesc += "\tActive Speed: " + decimalFormat2.format(stepAvgSpeed) + speed_unit;

                map.put("ItemDesc", itemDesc);

                // The session start time is the key that the delete action passes to the service.
                map.put("ItemId", session.getSessionStartTime());

                // An active speed above 4.0, in km/h or mile/h, shows the running image; anything
                // else shows the walking image.
                if (stepAvgSpeed > 4.0)
                    map.put("ItemImage", R.drawable.girl_running); // ItemImage
                else
                    map.put("ItemImage", R.drawable.girl_walking_s); // ItemImage

                lastTimeStamp = session.getSessionStartTime();
                // Inserting at index 0 reverses the order the service returns, so the last session
                // fetched appears first.
                items.add(0, map);
            }// of while

        } catch (Exception e) {
            e.printStackTrace();
        }// of try

        TextView footer = (TextView) this.findViewById(R.id.footer);
        // The count shown is the number of sessions actually added, including when paging stopped
        // early on an error.
        footer.setText(getString(R.string.Total) + " " + count + " " + getString(R.string.Sessions));

    }// of loadSessions

    /**
     * Returns true only when the maps library class can be loaded and an installed package has the
     * maps app's package name and a non-null versionName. If the class is missing, it returns
     * false without scanning packages.
     */
    protected boolean isMapsInstalled() {
        boolean installed = false;
        try {
            Class.forName("com.google.android.maps.MapActivity");
        } catch (Exception e) {
            return installed;
        }

        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if ((p.versionName != null) && ("com.google.android.apps.maps").equals(p.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Handles the four menu ids added when the context menu is built: 0 for statistics, 1 for map,
     * 2 to delete one session and 3 to delete all. The row's ItemId is read as a Long before the
     * branch, for every id.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();

        HashMap<String, Object> map = items.get(info.position);
        long id = (Long) map.get("ItemId");

        if (itemId == 2) {
            try {
                // The row is removed from the list only if the service delete succeeds, so a
                // failed delete leaves the row shown.
                stepService.deleteSession(id);
                items.remove(info.position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (itemId == 3) { // destroy all
            try {
                // The local list is cleared only after the service call returns without an
                // exception.
                stepService.deleteSessions();
                items.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (itemId == 0) { // stat
            // SessionStatActivity reads its service and session from static fields, so both
            // setters must run before it starts.
            SessionStatActivity.setStepService(stepService);
            SessionStatActivity.setSessionInfo((StepInfoValue) map.get("StepInfoValue"));
            startActivityForResult(new Intent(this, SessionStatActivity.class), MessageType.MSG_SHOW_SESSION_STAT.getCode());
        } else if (itemId == 1) { // map
            if (isMapsInstalled()) {
            }

        }
        // Runs after every menu action, so deleted rows disappear from the list straight away.
        adapter.notifyDataSetChanged();
        listView.invalidate();
        return true;
    }// of onContextItemSelected

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.session);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleView != null) {
            titleView.setText(R.string.session_title);
        }

        listView = (ListView) this.findViewById(R.id.sessionListView);

        // The adapter binds only the image, title and text keys. The other map entries are read by
        // showDetails and the context menu.
        adapter = new SimpleAdapter(this, items, // items
                R.layout.session_list_view, new String[] { "ItemImage", "ItemTitle", "ItemText" },
                new int[] { R.id.ItemImage, R.id.ItemTitle, R.id.ItemText });

        listView.setAdapter(adapter);

        // A tap moves the highlight and shows the tapped session's details in the footer.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> aView, View view, int position, long id) {
                try {
                    if (selectedView != null)
                        selectedView.setBackgroundColor(Color.WHITE);
                    view.setBackgroundColor(getResources().getColor(R.color.listselect_bak));
                    selectedView = view;
                    showDetails(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }); // setOnItemClickListener

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                try {
                    // The menu is built only for the session list. Its header is the row title,
                    // and the row is highlighted and detailed just as a tap would do.
                    if (v.getId() == R.id.sessionListView) {

                        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                        showDetails(info.position);
                        View view = info.targetView;
                        if (selectedView != null)
                            selectedView.setBackgroundColor(Color.WHITE);
                        view.setBackgroundColor(getResources().getColor(R.color.listselect_bak));
                        selectedView = view;
                        HashMap<String, Object> map = items.get(info.position);
                        menu.setHeaderTitle((String) map.get("ItemTitle"));

                        // The item ids 0 to 3 are the values onContextItemSelected branches on.
                        menu.add(0, 0, 0, getResources().getString(R.string.Session_View));
                        menu.add(1, 1, 0, getResources().getString(R.string.Session_View_Map));
                        menu.add(2, 2, 0, getResources().getString(R.string.Session_Delete));
                        menu.add(3, 3, 0, getResources().getString(R.string.Session_DeleteAll));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }// of try
            }
        }); // OnCreateContextMenuListener

        loadSessions();
    }// of OnCreate

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads when the user comes back, so sessions saved or deleted elsewhere show up.
        loadSessions();
        // loadSessions refills the same items list in place, so the adapter still holds it and
        // only needs to be notified.
        adapter.notifyDataSetChanged();
    }

}
