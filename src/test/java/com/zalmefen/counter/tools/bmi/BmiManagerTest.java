/*
 * Drives the BMI tools through their screens as a user would. Each test starts the app with
 * AppHost and reaches the manager through settings row 7 and tools row 0. It then adds records or
 * edits users in child screens whose intents it takes from the shadows and builds by hand, and
 * hands their results back to the manager. Dialogs are answered through Robolectric's shadows. The
 * data is checked in the manager's list adapter, in BmiDataManager, and in what a rebuilt manager
 * loads after the singleton is replaced. The statistics tests read the chart by collecting the
 * texts it draws along paths.
 */
package com.zalmefen.counter.tools.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.common.RegisterInfo;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.counter.preference.IStepConfigActivity;
import com.zalmefen.counter.tools.ToolsActivity;
import com.zalmefen.counter.web.RegisterUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The BMI manager as a user runs it: settings row 7, tools row 0, records and users kept in the
 * service's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BmiManagerTest
{
    /**
     * The intent of the last child screen opened by next; back returns a result for exactly this
     * request, so next must run before back.
     */
    private Intent request;

    /** The screen the last click started, built from its intent. */
    private <T extends Activity> T next(final Activity from, final Class<T> type)
    {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be fetched only once.
        request = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        // Robolectric does not launch the started screen, so it is built from the recorded intent
        // and taken through create, start and resume.
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** The child screen closed; its result goes back to the manager. */
    private void back(final BmiMgrActivity mgr, final Activity child)
    {
        // The child must have finished itself before the manager is told it closed.
        assertTrue(child.isFinishing());
        // The result is RESULT_CANCELED with no data, yet the later list checks pass, so the
        // manager's refresh reads its store rather than the result.
        shadowOf(mgr).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Runs the work the manager posted on receiving the result.
        AppHost.idle();
    }

    /** A new process: the manager is built anew and loads from the service's storage. */
    private static void reload() throws Exception
    {
        // The constructor is private, so reflection builds a new manager, and storing it in the
        // static instance field makes getInstance return it.
        final Constructor<BmiDataManager> make = BmiDataManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        final Field instance = BmiDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, make.newInstance());
    }

    /** Opened right after the start, before the first refresh. */
    private BmiMgrActivity openManager(final AppHost host) throws Exception
    {
        // Reloading first drops records held in memory by an earlier manager, so the screen shows
        // only what storage has.
        reload();
        host.activity.findViewById(R.id.btnSettings).performClick();
        final IStepConfigActivity settings = next(host.activity, IStepConfigActivity.class);
        final ListView rows = settings.findViewById(R.id.toolsItemsListView);
        // getChildAt(7) needs the settings list to have laid out at least eight rows; position and
        // id are both 7.
        rows.performItemClick(rows.getChildAt(7), 7, 7);
        final ToolsActivity tools = next(settings, ToolsActivity.class);
        final ListView toolRows = tools.findViewById(R.id.toolsItemsListView);
        // Row 0 of the tools list opens the BMI manager.
        toolRows.performItemClick(toolRows.getChildAt(0), 0, 0);
        return next(tools, BmiMgrActivity.class);
    }

    private static void input(final int button, final Activity screen, final String text)
    {
        screen.findViewById(button).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the value the dialog set reach the form before the next step.
        AppHost.idle();
    }

    private BmiRecordAddActivity addRecord(final BmiMgrActivity mgr, final String height, final String weight)
    {
        mgr.findViewById(R.id.bmiAddRecord).performClick();
        final BmiRecordAddActivity add = next(mgr, BmiRecordAddActivity.class);
        // A null value skips that field, so it stays as the form left it.
        if (height != null)
            input(R.id.bmi_add_height_btn, add, height);
        if (weight != null)
            input(R.id.bmi_add_weight_btn, add, weight);
        return add;
    }

    private static String title(final BmiMgrActivity mgr, final int row)
    {
        // Each list row is a Map with a title and a text entry.
        return (String) ((Map<?, ?>) mgr.recordListView.getAdapter().getItem(row)).get("title");
    }

    @Test
    public void recordsAreAddedListedNewestFirstDeletedAndKept() throws Exception
    {
        final AppHost host = AppHost.start();
        final BmiMgrActivity mgr = openManager(host);

        // the form's summary rates the record by the user's age and sex, as the saved row does
        BmiRecordAddActivity add = addRecord(mgr, "165", "58.5");
        // 58.5 kg at 1.65 m gives 58.5 / 2.7225 = 21.487, shown as 21.49, with the health rating
        // after a tab.
        assertEquals("21.49\t" + add.getString(R.string.bmi_health_weight), ((TextView) add.findViewById(R.id.bmi_add_bmi)).getText().toString());
        add.findViewById(R.id.bmi_add_ok).performClick();
        back(mgr, add);

        // an older record, its date and time through the pickers
        add = addRecord(mgr, "175", "60");
        add.findViewById(R.id.bmi_add_date_btn).performClick();
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is the fifth month, shown as 05 below.
        date.updateDate(2024, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        add.findViewById(R.id.bmi_add_time_btn).performClick();
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is in 24-hour form.
        time.updateTime(20, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("2024-05-01", add.dateView.getText().toString());
        assertEquals("20:30", add.timeView.getText().toString());
        add.findViewById(R.id.bmi_add_ok).performClick();
        back(mgr, add);

        assertEquals(2, mgr.recordListView.getAdapter().getCount());
        // Rows are newest first: the record dated now comes before the one given an earlier date,
        // whose BMI is 60 / 1.75² = 60 / 3.0625 = 19.59.
        assertTrue(title(mgr, 0), title(mgr, 0).startsWith("21.49 "));
        assertTrue(title(mgr, 1), title(mgr, 1).startsWith("19.59 "));
        final Object line = ((Map<?, ?>) mgr.recordListView.getAdapter().getItem(1)).get("text");
        // The row text holds date and time, then height and weight with two decimals and their
        // units, separated by tabs.
        assertTrue(line.toString(), line.toString().startsWith("2024-05-01 20:30\t175.00(cm)\t60.00(kg)"));

        // a blank weight is refused and saves nothing
        add = addRecord(mgr, "170", null);
        // The height was typed but the weight was left blank.
        add.findViewById(R.id.bmi_add_ok).performClick();
        assertEquals(add.getString(R.string.bmi_invalid_input),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
        // The manager's store still holds only the two records saved earlier.
        assertEquals(2, BmiDataManager.getInstance().getRecords(mgr.getSelectedUser()).size());

        // the tapped row, then yes
        mgr.recordListView.performItemClick(mgr.recordListView.getChildAt(0), 0, 0);
        mgr.findViewById(R.id.bmiDeleteRecord).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(1, mgr.recordListView.getAdapter().getCount());
        assertTrue(title(mgr, 0).startsWith("19.59 "));

        // A new host and a reloaded manager show only the remaining record, so the delete reached
        // storage.
        final BmiMgrActivity again = openManager(AppHost.start());
        assertEquals(1, again.recordListView.getAdapter().getCount());
        assertTrue(title(again, 0).startsWith("19.59 "));
    }

    private BmiUserAddActivity editUser(final BmiMgrActivity mgr, final int slot, final String name)
    {
        // The user spinner picks the slot that the editor opened next will change.
        mgr.userSpinner.setSelection(slot);
        AppHost.idle();
        mgr.findViewById(R.id.bmiAddUser).performClick();
        final BmiUserAddActivity edit = next(mgr, BmiUserAddActivity.class);
        // The name is only typed; the caller decides whether to confirm it.
        edit.nameEdit.setText(name);
        return edit;
    }

    private static String alert()
    {
        // The message of the most recent alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void otherSlotsNeedAnAccountThenAreRenamedWithUniqueNames() throws Exception
    {
        final AppHost host = AppHost.start();
        BmiMgrActivity mgr = openManager(host);
        // A slot not yet given a name shows a default label with its number.
        assertEquals("Registered only(1)", mgr.userSpinner.getItemAtPosition(1));

        // unregistered: both the editor and the statistics offer the account screen
        mgr.userSpinner.setSelection(1);
        AppHost.idle();
        // Without an account, editing another slot shows a message whose positive button opens the
        // account screen.
        mgr.findViewById(R.id.bmiAddUser).performClick();
        assertEquals(mgr.getString(R.string.bmi_only_for_register_user), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        next(mgr, RegisterUserActivity.class);
        // The statistics button leads to the account screen in the same way.
        mgr.findViewById(R.id.bmiShowStatistics).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        next(mgr, RegisterUserActivity.class);

        final RegisterInfo account = new RegisterInfo();
        account.setEmail("ann@mail.example");
        account.setPass("secret");
        // The service gets the account as its stored value, and refresh lets the manager see the
        // registration.
        host.service.setRegisterInfo(account.toValue());
        host.refresh();

        BmiUserAddActivity edit = editUser(mgr, 1, "Anna");
        edit.findViewById(R.id.bmiButtonBirthday).performClick();
        final DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 shows as 03.
        birthday.updateDate(1990, 2, 4);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("1990-03-04", edit.birthdayView.getText().toString());
        edit.findViewById(R.id.bmiUserOK).performClick();
        back(mgr, edit);
        // After the result returns, the spinner shows the saved name for the slot.
        assertEquals("Anna", mgr.userSpinner.getSelectedItem());

        // A leading space and a different case still count as the existing name, so names are
        // compared without surrounding spaces and without case.
        edit = editUser(mgr, 2, " anna");
        edit.findViewById(R.id.bmiUserOK).performClick();
        assertEquals(edit.getString(R.string.bmi_altert_duplicateName), alert());
        // A name of only a space counts as empty, and the user is asked for a nickname.
        edit.nameEdit.setText(" ");
        edit.findViewById(R.id.bmiUserOK).performClick();
        assertEquals(edit.getString(R.string.bmi_user_input_nickname), alert());
        // Both refusals leave the editor open.
        assertFalse(edit.isFinishing());

        mgr = openManager(AppHost.start());
        // After a new start the name survives, and slot 2 still shows its default label.
        assertEquals("Anna", mgr.userSpinner.getItemAtPosition(1));
        assertEquals("Registered only(2)", mgr.userSpinner.getItemAtPosition(2));
    }

    /** Texts the chart writes, for one period picked in its spinner. */
    private static List<String> chart(final BMIStatisticsActivity stats, final int period)
    {
        stats.spinnerType.setSelection(period);
        // Idling lets the chart take up the new period before it is drawn.
        AppHost.idle();
        final List<String> texts = new ArrayList<String>();
        // Only texts drawn with drawTextOnPath are collected; text drawn by other calls is not
        // seen here.
        stats.statisticsPanel.draw(new Canvas() {
            @Override
            public void drawTextOnPath(final String text, final Path path, final float h, final float v, final Paint paint)
            {
                texts.add(text);
            }
        });
        return texts;
    }

    private BMIStatisticsActivity statistics(final BmiMgrActivity mgr)
    {
        mgr.findViewById(R.id.bmiShowStatistics).performClick();
        // The user in slot 0 needs no account, so the statistics screen opens at once.
        return next(mgr, BMIStatisticsActivity.class);
    }

    @Test
    public void eachOfTheNinePeriodsDrawsTheUsersRecords() throws Exception
    {
        final BmiMgrActivity mgr = openManager(AppHost.start());
        // 81 kg at 1.8 m gives 81 / 3.24 = 25.00.
        final BmiRecordAddActivity add = addRecord(mgr, "180", "81");
        add.findViewById(R.id.bmi_add_ok).performClick();
        back(mgr, add);

        final BMIStatisticsActivity stats = statistics(mgr);
        assertEquals(9, stats.spinnerType.getCount());
        for (int period = 0; period < 9; period++) {
            final List<String> texts = chart(stats, period);
            // Periods 0 to 4 chart the BMI value, and 5 to 8 chart the height in cm.
            assertTrue(period + ": " + texts, texts.contains(period < 5 ? "25.00" : "180.00"));
            assertTrue(texts.contains(period < 5 ? "BMI" : "cm"));
        }
    }

    @Test
    public void imperialUnitsFollowTheSettingInFormListAndChart() throws Exception
    {
        final AppHost host = AppHost.start();
        // The imperial setting is set on the service record before the manager opens, so the form
        // already shows feet and pounds.
        host.service.getRecord().setCfgIsMile(true);
        final BmiMgrActivity mgr = openManager(host);
        final BmiRecordAddActivity add = addRecord(mgr, "6", "180");
        assertEquals("(ft)", add.heightUnitView.getText().toString());
        assertEquals("(lb)", add.weightUnitView.getText().toString());
        add.findViewById(R.id.bmi_add_ok).performClick();
        back(mgr, add);
        // 180 lb at 6 ft is 703 × 180 / 72² = 126540 / 5184 = 24.41.
        assertTrue(title(mgr, 0), title(mgr, 0).startsWith("24.41 "));

        // 6 ft is 72 inches on the height chart
        final List<String> texts = chart(statistics(mgr), 8);
        // Period 8 is the height chart, which shows the height in inches when imperial units are
        // on.
        assertTrue(texts.toString(), texts.contains("inch") && texts.contains("72.00"));
    }
}
