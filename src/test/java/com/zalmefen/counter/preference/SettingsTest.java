/*
 * Exercises the settings flow as a user would. The settings button starts IStepConfigActivity, and
 * a tap on one of its ten rows either starts a preference screen or shows a dialog. Typed, clicked
 * or chosen values land in the default shared preferences at once. Closing the list returns a
 * cancelled result to the main screen, and only then do the service and the main screen's distance
 * and step readouts reflect the values. The static listIntent links openList to closeList, so they
 * must be called in that order for one list at a time.
 */
package com.zalmefen.counter.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.common.StepInfoValue;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.service.NickHolder;
import com.zalmefen.service.StepManager;
import com.zalmefen.service.process.StepConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The settings list and its screens as the user runs them from the main screen: the values are
 * stored as the user sets them and reach the service when the list closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Written by openList and read by closeList so the result answers the request that opened the
     * list. A second openList overwrites it.
     */
    private static Intent listIntent;

    /** The main screen's settings button: the list, started for a result. */
    public static ActivityController<IStepConfigActivity> openList(final AppHost host)
    {
        host.activity.findViewById(R.id.btnSettings).performClick();
        listIntent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(IStepConfigActivity.class, listIntent).setup();
    }

    /** Taps a row; returns the screen it started, null when it showed a dialog. */
    public static Intent tap(final IStepConfigActivity list, final int position)
    {
        final ListView rows = list.itemsListView;
        // A fixed 480 by 2000 pixel measure and layout creates the row views, so getChildAt
        // returns the tapped row and the list can mark it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        rows.performItemClick(rows.getChildAt(position), position, position);
        AppHost.idle();
        // Only a row that starts an activity leaves an intent here. Rows that open a dialog, such
        // as Reset and About, make this return null.
        final ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Back from the list to the main screen, which applies the settings. */
    static void closeList(final AppHost host, final ActivityController<IStepConfigActivity> list)
    {
        // The list is torn down before the main screen gets its result, as happens on back. The
        // result carries RESULT_CANCELED and no data, so the main screen can only act on the
        // request itself.
        list.pause().stop().destroy();
        shadowOf(host.activity).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
    }

    static <T extends Activity> ActivityController<T> open(final Class<T> screen, final Intent intent)
    {
        // Fails early if the tapped row started a different screen from the one the test is about
        // to build.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps a preference's row of its screen. */
    static void click(final PreferenceActivity screen, final String key)
    {
        final Preference p = screen.findPreference(key);
        final ListView list = screen.getListView();
        // Finds the preference's row by identity and clicks it through the PreferenceScreen, which
        // opens its dialog or flips its checkbox. A key that is not on the screen matches no row,
        // so nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == p) {
                screen.getPreferenceScreen().onItemClick(list, null, i, i);
            }
        }
        AppHost.idle();
    }

    /** Types into an edit preference's dialog and presses OK. */
    static void type(final PreferenceActivity screen, final String key, final String text)
    {
        click(screen, key);
        final EditTextPreference p = (EditTextPreference) screen.findPreference(key);
        // The dialog opened by click must be showing. The new text counts only once OK is pressed.
        p.getEditText().setText(text);
        ((AlertDialog) p.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Picks the entry at index in a list preference's dialog. */
    static void choose(final PreferenceActivity screen, final String key, final int index)
    {
        click(screen, key);
        ((AlertDialog) ((ListPreference) screen.findPreference(key)).getDialog()).getListView().performItemClick(null, index, index);
        AppHost.idle();
    }

    static String shown(final AppHost host, final int id)
    {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(final AppHost host)
    {
        return PreferenceManager.getDefaultSharedPreferences(host.activity);
    }

    @Test
    public void listShowsTheTenRowsMarksTheTappedOneAndEachOpensItsScreen() throws Exception
    {
        final AppHost host = AppHost.start();
        final IStepConfigActivity list = openList(host).get();
        final String[] labels = {"Basic settings", "Advanced settings", "Location", "Reset to defaults", "Account",
            "Cloud sync", "Battery usage", "Tools", "About", "Help"};
        // Indexed like labels. null marks the rows expected to show a dialog instead of starting a
        // screen.
        final String[] screens = {"PreferencesBasicActivity", "PreferencesAdvActivity", "PreferencesLocationActivity", null,
            "RegisterUserActivity", "PreferencesCloudActivity", "BatteryStatActivity", "ToolsActivity", null, "HelpDialog"};
        assertEquals(10, list.itemsListView.getAdapter().getCount());

        for (int i = 0; i < 10; i++) {
            // After each tap the previously marked row must be white again, and the newly tapped
            // one must take the listselect_bak colour.
            final View before = list.selectedView;
            final Intent started = tap(list, i);
            assertEquals(labels[i], ((TextView) list.selectedView.findViewById(R.id.toolsText)).getText().toString());
            assertEquals(list.getResources().getColor(R.color.listselect_bak), ((ColorDrawable) list.selectedView.getBackground()).getColor());
            if (before != null) {
                assertEquals(Color.WHITE, ((ColorDrawable) before.getBackground()).getColor());
            }
            if (screens[i] == null) {
                assertNull(started);
                // Dismissed so that the next row's dialog check cannot see a stale dialog.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                assertTrue(started.getComponent().getClassName().endsWith("." + screens[i]));
                // Building each started screen from the list's intent checks that it can start
                // with what the list gave it.
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
        }
    }

    @Test
    public void basicAndAdvancedSettingsReachTheServiceWhenTheListCloses() throws Exception
    {
        final AppHost host = AppHost.start();
        // With the default 57 cm step, 100 steps = 57 m = 0.057 km, shown as 0.06 km before any
        // change.
        host.walk(100, 14f);
        host.refresh();
        assertEquals("0.06 km", shown(host, R.id.txtTodayDistance));

        final ActivityController<IStepConfigActivity> list = openList(host);
        final ActivityController<PreferencesBasicActivity> basic = open(PreferencesBasicActivity.class, tap(list.get(), 0));
        // Sets an 80 cm step, turns metric off (the checkbox starts on) and sets the name Ann. The
        // threshold is then raised to 150 on the advanced screen.
        type(basic.get(), "KEY_STEP_LENGTH", "80");
        click(basic.get(), "KEY_CFG_ISMETRIC");
        type(basic.get(), "KEY_CFG_NAME", "Ann");
        assertEquals("Your name: Ann", basic.get().findPreference("KEY_CFG_NAME").getSummary().toString());
        basic.pause().stop().destroy();
        final ActivityController<PreferencesAdvActivity> adv = open(PreferencesAdvActivity.class, tap(list.get(), 1));
        type(adv.get(), "KEY_DETECT_THRESHOLD", "150");
        adv.pause().stop().destroy();
        // Already stored before the list closes. getInt also shows that the step length is saved
        // as an int and not as the typed text.
        assertEquals(80, prefs(host).getInt("KEY_STEP_LENGTH", 0));
        assertFalse(prefs(host).getBoolean("KEY_CFG_ISMETRIC", true));
        closeList(host, list);

        host.refresh();
        // 100 steps x 0.8 m = 0.08 km = 0.05 mile
        assertEquals("0.05 mile", shown(host, R.id.txtTodayDistance));
        assertEquals("Ann", NickHolder.getInstance().getNick());
        // The same 30 samples that count under the default threshold (see the reset test) leave
        // the total at 100 once the threshold is 150.
        host.walk(30, 14f);
        host.refresh();
        assertEquals("100", shown(host, R.id.txtTodaySteps));

        // the service reads them again at its own start
        host.service.onDestroy();
        // A new host started after the old service's onDestroy still shows 100 steps and 0.05
        // mile, so the settings and the count were read back from storage.
        final AppHost restarted = AppHost.start();
        restarted.walk(30, 14f);
        restarted.refresh();
        assertEquals("100", shown(restarted, R.id.txtTodaySteps));
        assertEquals("0.05 mile", shown(restarted, R.id.txtTodayDistance));
    }

    @Test
    public void locationAndCloudScreensReachTheServiceState() throws Exception
    {
        final AppHost host = AppHost.start();
        final ActivityController<IStepConfigActivity> list = openList(host);
        final ActivityController<PreferencesLocationActivity> location = open(PreferencesLocationActivity.class, tap(list.get(), 2));
        // Each click flips its checkbox: the location display goes off and the password becomes
        // shown, as the service record confirms.
        click(location.get(), "KEY_LOCATION_NOTIFER_ON");
        location.pause().stop().destroy();
        final ActivityController<PreferencesCloudActivity> cloud = open(PreferencesCloudActivity.class, tap(list.get(), 5));
        click(cloud.get(), "key_Cloud_Password");
        cloud.pause().stop().destroy();
        closeList(host, list);

        // Read only after closeList, because the flags reach the service no earlier.
        final StepInfoValue state = host.service.getRecord();
        assertFalse(state.isCfgIsShowLocation());
        assertTrue(state.isSyncShowPassword());

        // the running service stops and starts listening for fixes as the setting goes
        fix(host);
        // While the location setting is off the fix is not stored. "1.5#2.5" is the latitude and
        // longitude from fix joined by '#'.
        assertFalse("1.5#2.5".equals(StepManager.getLocation()));
        final ActivityController<IStepConfigActivity> again = openList(host);
        // Clicking the same checkbox again turns it back on for the running service, and the next
        // fix is then recorded.
        click(open(PreferencesLocationActivity.class, tap(again.get(), 2)).get(), "KEY_LOCATION_NOTIFER_ON");
        closeList(host, again);
        fix(host);
        assertEquals("1.5#2.5", StepManager.getLocation());
    }

    static void fix(final AppHost host)
    {
        // A network-provider fix stamped with the current time. simulateLocation hands it to the
        // shadow LocationManager's listeners, and the idle call runs whatever they post.
        final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppHost.idle();
    }

    @Test
    public void resetAfterYesPutsTheDefaultsBackAndNoLeavesThem() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(100, 14f);
        final ActivityController<IStepConfigActivity> list = openList(host);
        final ActivityController<PreferencesBasicActivity> basic = open(PreferencesBasicActivity.class, tap(list.get(), 0));
        type(basic.get(), "KEY_STEP_LENGTH", "80");
        click(basic.get(), "KEY_CFG_ISMETRIC");
        basic.pause().stop().destroy();
        final ActivityController<PreferencesAdvActivity> adv = open(PreferencesAdvActivity.class, tap(list.get(), 1));
        type(adv.get(), "KEY_DETECT_THRESHOLD", "150");
        adv.pause().stop().destroy();
        closeList(host, list);
        host.refresh();
        // 0.05 mile shows the changed settings are live before Reset is tried.
        assertEquals("0.05 mile", shown(host, R.id.txtTodayDistance));

        final ActivityController<IStepConfigActivity> again = openList(host);
        // Row 3 starts nothing, so tap returns null and the confirmation is the latest dialog. No
        // must leave both the distance and the stored 80 unchanged.
        assertNull(tap(again.get(), 3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        host.refresh();
        assertEquals("0.05 mile", shown(host, R.id.txtTodayDistance));
        assertEquals(80, prefs(host).getInt("KEY_STEP_LENGTH", 0));

        assertNull(tap(again.get(), 3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        host.refresh();
        assertEquals("0.06 km", shown(host, R.id.txtTodayDistance));
        assertEquals(57, prefs(host).getInt("KEY_STEP_LENGTH", 0));
        assertEquals(130, prefs(host).getInt("KEY_DETECT_THRESHOLD", 0));
        assertTrue(prefs(host).getBoolean("KEY_CFG_ISMETRIC", false));
        host.walk(30, 14f);
        host.refresh();
        assertEquals("130", shown(host, R.id.txtTodaySteps));
    }

    @Test
    public void languageAppliesAtOnceAndAgainAtTheNextStart() throws Exception
    {
        final AppHost host = AppHost.start();
        // Kept so the device locale can be put back when a new process is simulated.
        final Locale device = Locale.getDefault();
        final ActivityController<IStepConfigActivity> list = openList(host);
        final ActivityController<PreferencesBasicActivity> basic = open(PreferencesBasicActivity.class, tap(list.get(), 0));
        // Entry 3 is simplified Chinese. The default locale, StepConfig.language and the open main
        // screen's button text all change without reopening anything.
        choose(basic.get(), "Language", 3);

        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        assertEquals("zh-CN", StepConfig.language);
        assertEquals("设置", shown(host, R.id.btnSettings));

        // a new process starts with the device's language
        Locale.setDefault(device);
        // Resetting the static to "auto" gives the fresh process's state. The new start must then
        // read the stored choice and switch the locale back to simplified Chinese.
        StepConfig.language = "auto";
        final AppHost restarted = AppHost.start();
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        assertEquals("zh-CN", StepConfig.language);
        assertEquals("今日步数", shown(restarted, R.id.lblTodaySteps));
        // The pause button and the title show their translated text only after refresh.
        restarted.refresh();
        assertEquals("暂停", shown(restarted, R.id.btnStopStart));
        assertEquals("计步器", shown(restarted, R.id.titleText));

        // The basic screen from before the restart is still used. Entry 0 returns to the device
        // locale, and the restarted main screen's label follows at once.
        choose(basic.get(), "Language", 0);
        assertEquals(device, Locale.getDefault());
        assertEquals("Steps today", shown(restarted, R.id.lblTodaySteps));
    }

    @Test
    public void aboutShowsTheTextsAndHelpLoadsItsPageAndClosesTheProgressDialog() throws Exception
    {
        final AppHost host = AppHost.start();
        final IStepConfigActivity list = openList(host).get();
        // Row 8 shows AboutDialog instead of starting an activity. Its legal text comes from
        // R.string.Legal, and its info text joins the name and version with the help and contact
        // lines.
        tap(list, 8);
        final Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertEquals(list.getString(R.string.Legal), ((TextView) about.findViewById(R.id.legal_text)).getText().toString());
        assertEquals("Step Counter 1.0\nHelp and contact: http://www.app-support.example\nsupport@app-support.example",
                ((TextView) about.findViewById(R.id.info_text)).getText().toString());

        final HelpDialog help = open(HelpDialog.class, tap(list, 9)).get();
        // The help page's URL ends with the current StepConfig.language, so the page follows the
        // language setting.
        assertEquals("http://www.app-support.example/help_" + StepConfig.language + ".html",
                shadowOf((WebView) help.findViewById(R.id.helpView)).getLastLoadedUrl());
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits up to 150 rounds of 100 ms (15 s of real time), idling the looper each round, for
        // the page load to dismiss the progress dialog.
        for (int i = 0; i < 150 && progress.isShowing(); i++) {
            Thread.sleep(100);
            AppHost.idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void anEmptiedNumberKeepsTheStoredValue() throws Exception
    {
        final AppHost host = AppHost.start();
        final ActivityController<IStepConfigActivity> list = openList(host);
        final ActivityController<PreferencesAdvActivity> adv = open(PreferencesAdvActivity.class, tap(list.get(), 1));
        // An emptied entry does not replace the value: the stored int and the preference's text
        // both stay at the default 130.
        type(adv.get(), "KEY_DETECT_THRESHOLD", "");
        assertEquals(130, prefs(host).getInt("KEY_DETECT_THRESHOLD", 0));
        assertEquals("130", ((EditTextPreference) adv.get().findPreference("KEY_DETECT_THRESHOLD")).getText());
    }
}
