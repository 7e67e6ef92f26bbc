/*
 * Main screen of a step counter. onCreate applies the saved language, builds the views and
 * buttons, starts and binds the step service, and asks for network location updates. While the
 * activity is resumed, a timer task runs every 500 ms. sendUpdate fetches the service's current
 * record and posts it to uiHandler, and updateDisplay renders such a record: it plays a key sound
 * on step changes and fills either the chart panel or the stats views. Public static fields expose
 * the latest activity, location and place name, and whether the activity is resumed.
 */
package com.zalmefen.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.zalmefen.common.StepInfoConfig;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.common.StepInfoValueHelp;
import com.zalmefen.data.MessageType;
import com.zalmefen.data.ServiceState;
import com.zalmefen.service.IStepLocalService;
import com.zalmefen.service.StepServiceApi;
import com.zalmefen.service.process.StepConfig;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class IStepActivity extends Activity
{
    public static String defaultLocale = "en-US";

    public static String placeName;
    public static Location lastLocation;

    /**
     * True from onCreate, onStart, onRestart and onResume until onPause sets it false.
     */
    public static boolean resumed = false;

    private static boolean flagUnused = true;
    
    private static long lastPolledSteps = 0;

    /**
     * Set to the most recently created activity in onCreate; updateLocationName uses it as the
     * geocoding context.
     */
    public static IStepActivity instance;

    ButtonStateController controller;

    public static StepInfoValue currentState;

    private AudioManager audioManager;
    private PowerManager powerManager;
    private AudioManager soundAudioManager;

    public StepServiceApi service;

    Handler uiHandler;
    /**
     * Guards bindService and unbindService so each happens at most once per binding.
     */
    boolean serviceBound = false;
    /**
     * Non-null only between onResume and onPause; onPause nulls both so the next onResume
     * schedules a fresh timer.
     */
    Timer refreshTimer = null;
    TimerTask refreshTask = null;

    /**
     * Step total for which the key sound was last checked; starting at 0, a first record of 1234
     * steps plays the sound once if sound is on.
     */
    private long lastSoundedSteps = 0;

    /**
     * When true, updateDisplay shows the stats even while the chart page is displayed.
     */
    boolean chartHidden = false;

    ServiceConnection serviceConnection = new StepServiceConnection(this);

    final LocationUpdater locationUpdater = new LocationUpdater(this);

    /**
     * Renders one record; synchronized so two records are never applied at the same time.
     */
    synchronized void updateDisplay(final StepInfoValue state)
    {
        // The sound plays only when today's step count changes while sound is on, so polling
        // the same record again does not replay it.
        if (state.getTotalTodaySteps() != this.lastSoundedSteps) {

            this.lastSoundedSteps = state.getTotalTodaySteps();

            if (state.isCfgSoundOn()) {

                this.soundAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
            }
        }

        // The keep-screen-on flag is only added here for an active session; this class never
        // clears it.
        if (state.getSessionState().equals(ServiceState.ACTIVE)) {

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        controller.setState(state.getSessionState());

        // Child 1 of the flipper is the chart page. Only there, and only when the chart is not
        // hidden, fresh sensor data is fetched from the service; otherwise the stats views get the
        // record. Failures are printed, and the panel keeps its last data.
        if (ViewManager.getFlipper().getDisplayedChild()  == 1 && !chartHidden) {

            try {

                final float[] samples = service.getSensorData();

                ViewManager.getPanel().setData(samples);
                ViewManager.getPanel().setThreshold(state.getThreshold());
                ViewManager.getPanel().setTimes(state.getTotalTodaySteps(), state.getSessionSteps());
                ViewManager.getPanel().invalidate();

            }
            catch (Exception e) { e.printStackTrace(); }

        } else ViewManager.updateStats(state);
    }

    /**
     * Polls the service and hands the record to the UI thread through uiHandler; it does nothing
     * until the service connection has set service.
     */
    void sendUpdate(boolean force)
    {
        if (service != null) {

            // Needs initHandler to have run, because synchronizing on a null handler throws
            // outside the try.
            synchronized(uiHandler) {

                try {

                    final StepInfoValue state = service.getRecord();

                    lastPolledSteps = state.getTotalTodaySteps();

                    // The message carries the record as its object under the MSG_UPDATE_CLIENT
                    // code.
                    uiHandler.obtainMessage(MessageType.MSG_UPDATE_CLIENT.getCode(), state).sendToTarget();

                }
                catch (Exception e) { e.printStackTrace();}
            }
        }
    }

    /**
     * Probes by opening the camera, and any exception or a null camera (no back camera) counts as
     * no camera. A camera that opens is released at once so other code can still open it.
     */
    public static boolean hasCamera()
    {
        boolean hasCamera = true;
        Camera camera = null;

        try { camera = Camera.open();
        }
        catch (Exception e) { hasCamera = false;}
        
        if (camera == null) hasCamera = false;
        if (hasCamera) camera.release();
        
        return hasCamera;
    }

    /**
     * Reads the Language preference ("auto" when unset) and makes it the default locale and the
     * base context's resource locale, then relabels the views. It runs again on each onResume, so
     * a language picked in settings shows on return.
     */
    private void applyLanguage()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final String languageCode = prefs.getString("Language", "auto");

        final Locale locale = LocaleUtil.toLocale(languageCode);

        Locale.setDefault(locale);

        final Configuration config = new Configuration();

        config.locale = locale;

        this.getBaseContext().getResources().updateConfiguration(config, null);

        ViewManager.getInstance(this).refreshLabels();
    }

    private void initHandler()
    {
        this.uiHandler = new UiMessageHandler(this);
    }

    private void startAndBindService()
    {
        // Started as well as bound, so the service keeps running after this activity unbinds.
        this.startService(new Intent(this, IStepLocalService.class));

        // The flag keeps a second call from binding twice; it stays false if bindService reports
        // failure.
        if (!serviceBound) serviceBound =this.bindService(new Intent(this, IStepLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initAudio()
    {
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Returns the builder without showing it, so the caller can add to it and call show; the No
     * button only dismisses.
     */
    final AlertDialog.Builder buildPermissionDialog() {

        return new AlertDialog.Builder(this).setMessage(R.string.permission_not_support).setNegativeButton(R.string.no, null);
    }

    /**
     * Stops the service before finishing, sends the user to the home screen, and then ends the
     * process with System.exit.
     */
    final void shutdownApp()
    {
        this.stopService(new Intent(this, IStepLocalService.class));

        finish();

        final Intent i = new Intent();

        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(i);

        System.exit(0);
    }

    /**
     * Needs setupViews to run first, since the stop, start and location views come from
     * ViewManager, which setupViews initializes through getInstance.
     */
    private void setupButtons()
    {
        this.findViewById(R.id.btnSettings).setOnClickListener(new ConfigClickListener(this));
        this.findViewById(R.id.btnHistory).setOnClickListener(new SessionClickListener(this));
        this.findViewById(R.id.btnStatics).setOnClickListener(new StatClickListener(this));
        this.findViewById(R.id.btnNews).setOnClickListener(new NewsClickListener(this));
        this.findViewById(R.id.btnStopStart).setOnClickListener(new PauseClickListener(this));
        ViewManager.getStopButton().setOnClickListener(new StopClickListener(this));
        ViewManager.getStartButton().setOnClickListener(new StartClickListener(this));
        ViewManager.getLocationText().setOnClickListener(new NoOpClickListener(this));
    }

    private void setupViews()
    {
        ViewManager.getInstance(this);

        ViewManager.getPanel().setTimes(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight());

        final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener(this));

        ViewManager.getFlipper().setOnTouchListener(new GestureTouchListener(this, gestureDetector));
        // Long-clickable so the flipper keeps receiving the stream of touch events the gesture
        // detector needs.
        ViewManager.getFlipper().setLongClickable(true);

        this.controller = new ButtonStateController(this);
        // The buttons start in the INIT state until a record sets the real one in updateDisplay.
        this.controller.setState(ServiceState.INIT);
    }

    /**
     * Returns the first of at most one geocoder match. It returns null for a null location, for no
     * match, or for any exception, such as a failed network lookup.
     */
    public Address lookupAddress(final Context installedContext, final Location location)
    {
        if (location != null) {
            try {

                final Geocoder g = new Geocoder(installedContext);

                final List<Address> addrs = g.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                if (addrs.size() > 0) return addrs.get(0);

            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return null;
    }

    /**
     * Keeps the previous placeName when the lookup gives no address or no feature name.
     */
    public void updateLocationName()
    {
        final Address addr = lookupAddress(instance, lastLocation);

        if (addr != null && addr.getFeatureName() != null) {

            placeName = addr.getFeatureName();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the system-settings request is handled: the settings are rebuilt from the default
        // preferences and sent to the service. Any failure, a null service included, is printed,
        // and nothing is applied.
        if (requestCode == MessageType.MSG_REQ_SYSTEM_SETTINGS.getCode()) {

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            try {

                // The braces after the constructor form a plain block, not an initializer.
                final StepInfoConfig settings = new StepInfoConfig(); {

                    settings.initClient(prefs);
                }
                service.applySettings(settings.toObject());

            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance = this;

        // The locale is set before setContentView, so the layout inflates with the chosen
        // language's strings.
        final String languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString("Language", "auto");

        final Locale locale = LocaleUtil.toLocale(languageCode);

        Locale.setDefault(locale);

        // StepConfig keeps the raw preference code, "auto" included, not the resolved locale.
        StepConfig.language = languageCode;

        final Configuration config = getResources().getConfiguration();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        config.locale = locale;

        getResources().updateConfiguration(config, metrics);
        
        // This must come before setContentView; setFeatureInt can then install the custom title
        // layout after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        this.setContentView(R.layout.main);
        
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        final AdView adView = (AdView) this.findViewById(R.id.adView);

        final Handler adHandler = new Handler();

        // Ad loading and the status image setup each wait 5 s after onCreate.
        adHandler.postDelayed(new AdLoader(this, adView), 5000);

        this.setupViews();

        this.applyLanguage();

        this.setupButtons();

        this.initAudio();

        this.startAndBindService();

        this.initHandler();

        this.soundAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        IStepActivity.resumed = true;

        ViewManager.setContext(this);

        final Handler startupHandler = new Handler();

        startupHandler.postDelayed(new StatusImageSetup(this), 5000);

        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Asks the network provider for updates spaced at least 300000 ms (5 minutes) and 10 m
        // apart; they go to locationUpdater until onDestroy removes it.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 10, locationUpdater);
    }

    /**
     * Volume keys drive the music stream and show the system volume UI, the search key is
     * swallowed, and back opens a confirm dialog instead of closing; returning true stops the
     * default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:

                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                return true;

            case KeyEvent.KEYCODE_SEARCH:

                return true;

            case KeyEvent.KEYCODE_BACK:

                // Above a usage level of 30, the dialog offers a shutdown choice next to quit;
                // otherwise it asks yes or no, and cancelling the dialog goes to its own listener.
                if (StepConfig.usageLevel > 30)
                {
                    new AlertDialog.Builder(this).setMessage(R.string.really_quit)
                            .setPositiveButton(this.getString(R.string.quit_quit), new QuitListener(this))
                            .setNegativeButton(R.string.no, null)
                            .setNeutralButton(this.getString(R.string.quit_shutdown), new AlternateDialogClickListener(this))
                            .show();
                }
                else
                {
                    new AlertDialog.Builder(this).setMessage(R.string.really_allquit)
                            .setPositiveButton(R.string.yes, new DialogClickListener(this))
                            .setNegativeButton(R.string.no, null)
                            .setOnCancelListener(new CancelListener(this)).show();
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        IStepActivity.resumed = false;

        StepInfoValueHelp.isFirstTime = true;

        // Stops polling while the activity is not in front; a cancelled java.util.Timer cannot be
        // scheduled again, so both references are dropped.
        if (this.refreshTimer != null) {

            this.refreshTask.cancel();
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.refreshTimer = null;
            this.refreshTask = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The service goes on counting; this screen lets go of it and of the location updates.
        if (serviceBound) this.unbindService(serviceConnection);

        // Reset so that a later startAndBindService would bind again.
        serviceBound = false;

        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationUpdater);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        IStepActivity.resumed = true;

        StepInfoValueHelp.isFirstTime = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        IStepActivity.resumed = true;

        StepInfoValueHelp.isFirstTime = true;

        this.applyLanguage();

        // The guard keeps a second onResume without an onPause from starting a second timer.
        if (this.refreshTimer == null){

            this.refreshTimer = new Timer();
            this.refreshTask = new StatusTimerTask(this);
            // The first poll comes 3000 ms after resume, then one every 500 ms, on the timer's own
            // thread rather than the UI thread.
            this.refreshTimer.schedule(this.refreshTask, 3000, 500);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        IStepActivity.resumed = true;

        // Every lifecycle entry marks the activity as resumed and resets
        // StepInfoValueHelp.isFirstTime.
        StepInfoValueHelp.isFirstTime = true;
    }
}
