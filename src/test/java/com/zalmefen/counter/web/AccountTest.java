/*
 * Exercises the account screen from end to end. Before each test the AppServer is started, the
 * shared ApiRequest session id is reset, the app is started with AppHost, and the account screen
 * is reached through settings row 4. Each helper taps a button, fills the dialog it shows, presses
 * the positive button and then settles, which means idling the main looper until the screen's
 * worker threads in the web package have ended. This way results posted back to the screen are
 * applied before the assertions run. The stored account is read back as a DelimitedRecord from the
 * screen's accountService. The screen's text views and the service's step records show the effects
 * of registering, logging in, changing the password, resetting it, removing the account and
 * syncing.
 */
package com.zalmefen.counter.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.api.request.ApiRequest;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.R;
import com.zalmefen.counter.preference.IStepConfigActivity;
import com.zalmefen.counter.tools.bmi.BmiDataManager;
import com.zalmefen.counter.tools.bmi.BmiRecord;
import com.zalmefen.data.DelimitedRecord;
import com.zalmefen.service.StepManager;
import com.zalmefen.service.TimeUtils;
import com.zalmefen.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account screen (settings row 4): each job through its listener, thread, request, the
 * stand-in server and the handler message back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
    /**
     * Tests that act out a new process or a second device give this field a new AppHost.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception
    {
        // The server runs for the whole test and is stopped in tearDown.
        AppServer.start();
        // a new process: no server session yet
        ApiRequest.sessionId = "NNN";
        // The session id is reset before the app starts, so the first request of this test goes
        // out without a session.
        host = AppHost.start();
        // the main screen's refresh has run before the user reaches the account screen
        host.refresh();
    }

    @After
    public void tearDown()
    {
        // Runs even when a test fails, so the next test can start its own server.
        AppServer.stop();
    }

    /** Runs the main looper until the screen's worker threads have ended and reported. */
    static void settle() throws Exception
    {
        // Gives the threads 20 s in total; after that the assertion below fails the test rather
        // than letting it wait forever.
        final long end = System.currentTimeMillis() + 20000;
        boolean busy = true;
        while (busy) {
            // Idling first lets threads that wait on main-thread work go on, and delivers the
            // messages already posted.
            AppHost.idle();
            busy = false;
            for (final Thread t : Thread.getAllStackTraces().keySet()) {
                // Only a thread whose runtime class is declared in the web package counts, so a
                // plain Thread running a Runnable is not waited for.
                busy |= t.isAlive() && t.getClass().getName().startsWith("com.zalmefen.counter.web.");
            }
            assertTrue("screen thread still running", System.currentTimeMillis() < end);
            // Sleeping briefly gives the worker threads time to run between checks.
            Thread.sleep(10);
        }
        // A thread may post its message just before it ends, so the looper runs once more after
        // the last one stops.
        AppHost.idle();
    }

    static RegisterUserActivity openAccountScreen(final AppHost host)
    {
        host.activity.findViewById(R.id.btnSettings).performClick();
        // Settings is started for result, so its intent is taken from the for-result queue.
        final Intent settings = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        final IStepConfigActivity list = Robolectric.buildActivity(IStepConfigActivity.class, settings).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.toolsItemsListView);
        // The row view comes from the adapter, so no layout of the list is needed before the
        // click.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        final Intent account = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterUserActivity.class, account).setup().get();
    }

    static String shown(final RegisterUserActivity screen, final int id)
    {
        // The current text of a view on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(final AlertDialog dialog, final int id, final String text)
    {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static String code()
    {
        // The code the server issued for the current session id, so it must be read after the
        // dialog's request has set that id.
        return AppServer.codeOf(ApiRequest.sessionId);
    }

    static DelimitedRecord record()
    {
        // The screen's service keeps the account as one delimited value, which is parsed for each
        // check.
        return DelimitedRecord.parse(RegisterUserActivity.accountService.getRegisterInfo());
    }

    /** Taps add user and sends the register dialog; returns the dialog. */
    static AlertDialog addUser(final RegisterUserActivity screen, final String email, final String code, final String phone)
            throws Exception
    {
        screen.findViewById(R.id.btnAddUser).performClick();
        // Settling lets the dialog's first request complete before it is filled in.
        settle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.reg_txt_email, email);
        // A null code means the right code, read from the server.
        type(dialog, R.id.reg_txt_code, code == null ? code() : code);
        type(dialog, R.id.reg_txt_phone, phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog is returned so a test can inspect what it loaded.
        return dialog;
    }

    /** Taps switch user and sends the login dialog. */
    static void logIn(final RegisterUserActivity screen, final String email, final String password, final String phone)
            throws Exception
    {
        screen.findViewById(R.id.btnSwitchUser).performClick();
        settle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.reg_exsisting_email, email);
        type(dialog, R.id.reg_exsisting_pass, password);
        // Login also needs the session's code.
        type(dialog, R.id.reg_exsisting_code_text, code());
        type(dialog, R.id.reg_exsisting_phone, phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void tapAndConfirm(final RegisterUserActivity screen, final int button) throws Exception
    {
        screen.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The job started by the confirmation runs on a worker thread, so the test settles before
        // asserting.
        settle();
    }

    /** Taps the key on the password row and sends old, new, repeat and code. */
    static void changePassword(final RegisterUserActivity screen, final String old, final String now, final String repeat)
            throws Exception
    {
        screen.findViewById(R.id.cfgPasswordChange).performClick();
        settle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.reg_old_pass, old);
        type(dialog, R.id.reg_new_pass, now);
        type(dialog, R.id.reg_repeat_pass, repeat);
        // The code is read after the dialog opened, for the same session.
        type(dialog, R.id.reg_change_txt_code, code());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps reset and sends the email typed into its input dialog. */
    static AlertDialog askReset(final RegisterUserActivity screen, final String email)
    {
        screen.findViewById(R.id.btnChangePass).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the looper is idled, because the calling test decides what happens to the next
        // dialog.
        AppHost.idle();
        return dialog;
    }

    @Test
    public void addUserCreatesTheAccountAndKeepsItsPassword() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        final AlertDialog dialog = addUser(screen, "ann@mail.example", null, "5550001");

        // The dialog loaded an image for the verification code.
        assertNotNull(((ImageView) dialog.findViewById(R.id.reg_img_code)).getDrawable());
        final DelimitedRecord stored = record();
        assertEquals("ann@mail.example", stored.getEmail());
        // The stored password has 8 characters although none was typed.
        assertEquals(8, stored.getPassword().length());
        assertEquals("5550001", stored.getPhone());
        assertEquals("ann@mail.example", shown(screen, R.id.registerEmail));
        // By default the password is masked with six asterisks.
        assertEquals("******", shown(screen, R.id.registerPasswd));
    }

    @Test
    public void aWrongCodeCreatesNoAccount() throws Exception
    {
        // A code of x does not match the session's code.
        addUser(openAccountScreen(host), "bob@mail.example", "x", "5550002");
        // No account was stored after the wrong code.
        assertEquals("", record().getEmail());

        // a new look at the screen: the email is free, so the first try created nothing
        final RegisterUserActivity screen = openAccountScreen(host);
        // A fresh screen shows no email, so the failed try left nothing behind.
        assertEquals("", shown(screen, R.id.registerEmail));
        addUser(screen, "bob@mail.example", null, "5550002");
        assertEquals("bob@mail.example", record().getEmail());
    }

    @Test
    public void passwordShownWhenTheSettingSaysSo() throws Exception
    {
        // The setting is written before a new host starts, so the screen reads it when it is
        // built.
        PreferenceManager.getDefaultSharedPreferences(host.activity).edit().putBoolean("key_Cloud_Password", true).commit();
        host = AppHost.start();
        host.refresh();
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");

        // With the setting on, the screen shows the stored password itself.
        assertEquals(record().getPassword(), shown(screen, R.id.registerPasswd));
        // the stored password is the old one sent, whatever is typed
        changePassword(screen, "", "walk2020", "walk2020");
        assertEquals("walk2020", record().getPassword());
    }

    @Test
    public void switchUserLogsInEachAccount() throws Exception
    {
        addUser(openAccountScreen(host), "ann@mail.example", null, "5550001");
        final DelimitedRecord ann = record();
        // Removing the account before adding a second one lets the same device hold each in turn.
        tapAndConfirm(openAccountScreen(host), R.id.btnRemoveUser);
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "bob@mail.example", null, "5550002");
        final DelimitedRecord bob = record();

        logIn(screen, "ann@mail.example", ann.getPassword(), "5550001");
        // Logging in replaces the stored record with that account's exact record.
        assertEquals(ann.toRecordString(), record().toRecordString());
        assertEquals("ann@mail.example", shown(screen, R.id.registerEmail));
        // The screen's email and phone fields show the logged-in account.
        assertEquals("5550001", shown(screen, R.id.registerPhone2));
        logIn(screen, "bob@mail.example", bob.getPassword(), "5550002");
        assertEquals(bob.toRecordString(), record().toRecordString());
    }

    @Test
    public void aWrongPasswordChangesNothing() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");
        final String before = record().toRecordString();
        tapAndConfirm(screen, R.id.btnRemoveUser);

        // A wrong password leaves the record and the screen blank.
        logIn(screen, "ann@mail.example", "wrong", "5550001");
        assertEquals("", record().getEmail());
        assertEquals("", shown(screen, R.id.registerEmail));
        // The right password afterwards brings back exactly the record stored at registration.
        logIn(screen, "ann@mail.example", DelimitedRecord.parse(before).getPassword(), "5550001");
        assertEquals(before, record().toRecordString());
    }

    @Test
    public void changePasswordChangesItOnTheServerAndStoresIt() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");
        final String old = record().getPassword();

        // The old password is sent together with the new one and its repeat.
        changePassword(screen, old, "walk2020", "walk2020");
        assertEquals("walk2020", record().getPassword());
        // the session stays logged in: a sync sends the steps
        final long minute = TimeUtils.minutesSince(System.currentTimeMillis()) - 5;
        StepManager.getInstance(host.activity).getStorage().saveStep(minute, 7, "phone-1", "acc");
        tapAndConfirm(screen, R.id.cfgSync);
        // After the upload the last sync id is the newest minute sent.
        assertEquals(minute, host.service.getRecord().getLastSyncID());

        tapAndConfirm(screen, R.id.btnRemoveUser);
        // The old password no longer logs in.
        logIn(screen, "ann@mail.example", old, "5550001");
        assertEquals("", record().getEmail());
        logIn(screen, "ann@mail.example", "walk2020", "5550001");
        assertEquals("walk2020", record().getPassword());
    }

    @Test
    public void aRepeatThatDiffersSendsNothing() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");
        final String before = record().toRecordString();

        changePassword(screen, DelimitedRecord.parse(before).getPassword(), "walk2020", "walk2021");
        // No progress dialog opened, so no request was sent when the repeat did not match.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The stored record is unchanged.
        assertEquals(before, record().toRecordString());
    }

    @Test
    public void resetSetsANewPasswordAndTheOldOneFails() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");
        final String old = record().getPassword();
        tapAndConfirm(screen, R.id.btnRemoveUser);

        askReset(screen, "ann@mail.example");
        final PrintStream out = System.out;
        final ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // The reset mail is written to standard output, so the output is captured, with auto-flush
        // on, while the reset runs.
        System.setOut(new PrintStream(mail, true));
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            // the reset may be sent off the UI thread
            final long end = System.currentTimeMillis() + 20000;
            while (!mail.toString().contains("your new password") && System.currentTimeMillis() < end) Thread.sleep(10);
        } finally {
            // Standard output is restored even if the wait throws.
            System.setOut(out);
        }
        // The new password is the run of word characters after the mail's fixed text.
        final Matcher sent = Pattern.compile("your new password is (\\w+)").matcher(mail.toString());
        assertTrue(mail.toString(), sent.find());

        logIn(screen, "ann@mail.example", old, "5550001");
        // The password from registration now fails.
        assertEquals("", record().getEmail());
        logIn(screen, "ann@mail.example", sent.group(1), "5550001");
        // The mailed password logs the account in.
        assertEquals("ann@mail.example", record().getEmail());
    }

    @Test
    public void resetWithEmptyInputDoesNothing() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        // An empty email opens no further dialog, so the input dialog is still the latest one.
        final AlertDialog input = askReset(screen, "");
        assertSame(input, ShadowAlertDialog.getLatestAlertDialog());
        // The screen's email field stays empty.
        assertEquals("", screen.email);
    }

    @Test
    public void removeBlanksTheFieldsAndTheRecord() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");

        tapAndConfirm(screen, R.id.btnRemoveUser);
        // Removing the account clears the shown fields as well as the stored email, password and
        // phone.
        assertEquals("", shown(screen, R.id.registerEmail));
        assertEquals("", shown(screen, R.id.registerPhone2));
        final DelimitedRecord stored = record();
        assertEquals("", stored.getEmail() + stored.getPassword() + stored.getPhone());

        // add user registers again on the same visit
        addUser(screen, "bob@mail.example", null, "5550002");
        assertEquals("bob@mail.example", record().getEmail());
    }

    @Test
    public void syncUploadsTheStepsAndBringsThemToAnotherDevice() throws Exception
    {
        // Two minutes, 90 and 89 minutes ago, with 12 and 30 steps, so both are complete and fall
        // in the uploaded range.
        final long minute = TimeUtils.minutesSince(System.currentTimeMillis()) - 90;
        StepManager.getInstance(host.activity).getStorage().saveStep(minute, 12, "phone-1", "acc");
        StepManager.getInstance(host.activity).getStorage().saveStep(minute + 1, 30, "phone-1", "acc");
        // The BMI store is rebuilt before records are added, so it starts from this device's
        // storage.
        newBmiStore();
        for (int kg = 60; kg <= 61; kg++) {
            final BmiRecord weighed = new BmiRecord();
            // The two weighings are 60 and 61 minutes ago, weighing 60 and 61 kg.
            weighed.setDate(System.currentTimeMillis() - kg * 60000L);
            weighed.setHeight(170);
            weighed.setWeight(kg);
            BmiDataManager.getInstance().addRecord(weighed);
        }
        // A long name in non-Latin characters checks that the user name comes back unchanged after
        // the round trip.
        final String name = "散步小组：王小明、李小红、张伟和赵丽的每日健走记录";
        BmiDataManager.getInstance().getUser(0).setUserName(name);
        RegisterUserActivity screen = openAccountScreen(host);
        addUser(screen, "ann@mail.example", null, "5550001");
        final String password = record().getPassword();

        tapAndConfirm(screen, R.id.cfgSync);
        // its own records come back and are not stored twice
        assertEquals("0 step records downloaded", shown(screen, R.id.registerSyncStatus));
        // The newer of the two minutes becomes the last sync id.
        assertEquals(minute + 1, host.service.getRecord().getLastSyncID());

        // a second device: its own store, a new process
        host.activity.deleteDatabase("istep.db");
        ApiRequest.sessionId = "NNN";
        host = AppHost.start();
        host.refresh();
        screen = openAccountScreen(host);
        logIn(screen, "ann@mail.example", password, "5550001");
        // Before the sync, this device has no stored BMI data.
        assertEquals("", StepManager.getInstance(host.activity).getStorage().loadBmiData()[0]);
        // The BMI manager is rebuilt after login, so it starts from this device's empty storage.
        newBmiStore();
        tapAndConfirm(screen, R.id.cfgSync);

        // Both step minutes come down to the second device.
        assertEquals("2 step records downloaded", shown(screen, R.id.registerSyncStatus));
        // The steps land in the right minute of the day chart.
        assertEquals("12@12", dayChartEntry(minute));
        assertEquals("30@30", dayChartEntry(minute + 1));
        // the BMI records came down too, and this device's empty set did not replace them
        assertEquals(2, BmiDataManager.getInstance().getRecords(BmiDataManager.getInstance().getUser(0)).size());
        // The stored BMI data holds the downloaded 61 kg record, so this device's empty set did
        // not replace the server's.
        assertTrue(StepManager.getInstance(host.activity).getStorage().loadBmiData()[1].contains("61"));
        // The user name also came down.
        assertEquals(name, BmiDataManager.getInstance().getUser(0).getUserName());
    }

    /** A new process: the BMI store is built from this device's storage. */
    static void newBmiStore()
    {
        // The private constructor is called through ReflectionHelpers, and the result is stored in
        // the static instance field.
        ReflectionHelpers.setStaticField(BmiDataManager.class, "instance", ReflectionHelpers.callConstructor(BmiDataManager.class));
    }

    /** The day chart's entry (StatActivity reads queryRecords(day, DATE)) for that minute. */
    private String dayChartEntry(final long minute)
    {
        final Calendar at = Calendar.getInstance();
        // The minute count is turned back into a local time in the shifted default zone.
        at.setTime(TimeUtils.toDate(minute));
        // The hour and minute give the index into the 1440 entries: 14:05 is 14 × 60 + 5 = 845.
        return host.service.queryRecords(at.getTimeInMillis(), Calendar.DATE)[at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)];
    }

    @Test
    public void syncWithoutALoggedInSessionShowsZero() throws Exception
    {
        final RegisterUserActivity screen = openAccountScreen(host);
        // Without a session, the sync reports zero downloaded records.
        tapAndConfirm(screen, R.id.cfgSync);
        assertEquals("0 step records downloaded", shown(screen, R.id.registerSyncStatus));
    }
}
