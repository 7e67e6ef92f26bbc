package com.zalmefen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalmefen.api.request.ApiRequest;
import com.zalmefen.api.request.BmiDataDownload;
import com.zalmefen.api.request.BmiDataUpload;
import com.zalmefen.api.request.StepDataDownload;
import com.zalmefen.api.request.StepDataUpload;
import com.zalmefen.common.StepInfoConfig;
import com.zalmefen.common.StepInfoValue;
import com.zalmefen.common.StepJson;
import com.zalmefen.common.ZipUtil;
import com.zalmefen.counter.MovingAverage;
import com.zalmefen.counter.tools.bmi.BmiDataManager;
import com.zalmefen.data.ServiceState;
import com.zalmefen.service.b.SensorHeartbeat;
import com.zalmefen.service.location.LocationInfo;
import com.zalmefen.service.process.StepConfig;
import com.zalmefen.service.process.StepRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * The step counting service that every entry point starts. It detects steps from the accelerometer,
 * hands them to StepManager, runs the sessions and answers the screens through StepServiceApi.
 */
public class IStepLocalService extends Service implements StepServiceApi, SensorEventListener {

	public static StepManager stepManager;

	/**
	 * BatteryReceiver's clocks: the last accepted sample and the last save of the history.
	 */
	public static long lastBatterySampleTime = 0;
	public static long lastBatterySaveTime = 0;

	private static IStepLocalService instance;
	private static StepUploadThread uploadThread;

	private static final String TEXT_CONFIG = "config";
	private static final String TEXT_NEWS = "news";

	/**
	 * Samples kept for getSensorData, 5 floats each.
	 */
	private static final int SAMPLES = 500;

	private final LocalBinder binder = new LocalBinder(this);
	private BatteryReceiver batteryReceiver;
	private ScreenReceiver screenReceiver;

	// detector settings (StepInfoConfig's defaults until the settings are applied)
	private int threshold = 130;
	private int frequency = 50;
	private int maxSteps1s = 10;
	private int minSteps10s = 5;

	private final MovingAverage average = new MovingAverage(3);
	private boolean above = false;
	private final LinkedList<Long> peaks = new LinkedList<Long>();
	private int pending = 0;

	private final float[] samples = new float[SAMPLES * 5];
	private int sampleCount = 0;
	private int sampleNext = 0;
	private long lastEventTime = 0;

	public static StepManager getStepManager() {
		return stepManager;
	}

	/**
	 * Registers the service for the accelerometer at the detect frequency (Hz).
	 */
	public static void startSensing() {
		if (instance == null)
			return;
		SensorManager sm = (SensorManager) instance.getSystemService(SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sm.registerListener(instance, sensor,
					instance.frequency > 0 ? 1000000 / instance.frequency : SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopSensing() {
		if (instance == null)
			return;
		((SensorManager) instance.getSystemService(SENSOR_SERVICE)).unregisterListener(instance);
	}

	/**
	 * Restarts sensing (RefreshStepTask) after delayMs; why names the caller in the log.
	 */
	public static void restartSensingLater(long delayMs, String why) {
		StepLogger.info(why);
		new Handler(Looper.getMainLooper()).postDelayed(new RefreshStepTask(), delayMs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		stepManager = StepManager.getInstance(this);
		StepManager.setDeviceId(getDeviceIds()[0]);

		// the settings as the settings screens stored them
		StepInfoConfig config = new StepInfoConfig();
		try {
			config.initClient(PreferenceManager.getDefaultSharedPreferences(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		applySettings(config.toObject());

		StepConfig.records = StepRecord.parseList(stepManager.getStorage().loadBatteryHistory());
		batteryReceiver = new BatteryReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		screenReceiver = new ScreenReceiver();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		// one upload thread per process; a thread still ending from onDestroy carries on
		StepUploadThread.running = true;
		if (uploadThread == null || !uploadThread.isAlive()) {
			uploadThread = new StepUploadThread();
			uploadThread.start();
		}

		// from N on StepCounterJobService schedules itself again after each run; before N
		// StepCounterJobServiceA repeats through the scheduler's back-off
		JobScheduler js = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		js.schedule(new JobInfo.Builder(188, new ComponentName(this,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? StepCounterJobService.class : StepCounterJobServiceA.class))
				.setMinimumLatency(60000L).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());

		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 60000, 60000, alarm);

		startService(new Intent(this, PollingService.class));

		startSensing();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopSensing();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(screenReceiver);
		if (StepManager.getListener() != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(StepManager.getListener());
			StepManager.setListener(null);
		}
		StepUploadThread.running = false;
		uploadThread.interrupt();
		// the running minute, which the next minute's first reading would have stored
		if (stepManager.minuteCount > 0)
			stepManager.getStorage().saveStep(stepManager.lastMinute, stepManager.minuteCount, getDeviceIds()[0], "");
		stepManager.minuteCount = 0;
		stepManager.saveRecord();
		// the samples since BatteryReceiver's last ten-minute save, for onCreate to load again
		stepManager.getStorage().saveBatteryHistory(StepRecord.serializeList(StepConfig.records));
		instance = null;
		super.onDestroy();
	}

	/**
	 * Each reading's magnitude x10, averaged over 3 readings, makes a step peak when it rises above
	 * the threshold. Times for the step limits and the samples come from the events' timestamps.
	 */
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		SensorHeartbeat.lastEventTime = now;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z) * 10;
		long time = event.timestamp / 1000000L;

		int at = sampleNext * 5;
		samples[at] = magnitude;
		samples[at + 1] = x;
		samples[at + 2] = y;
		samples[at + 3] = z;
		samples[at + 4] = lastEventTime == 0 ? 0 : time - lastEventTime;
		sampleNext = (sampleNext + 1) % SAMPLES;
		if (sampleCount < SAMPLES)
			sampleCount++;
		lastEventTime = time;

		average.add(Math.round(magnitude));
		boolean nowAbove = average.average() > threshold;
		int steps = (nowAbove && !above) ? onPeak(time) : 0;
		above = nowAbove;

		String messages = event.sensor.getName();
		if (steps == 0) {
			// no step: only a finished minute is stored
			stepManager.onSensorEvent(now, true, messages);
		}
		for (int i = 0; i < steps; i++)
			stepManager.onSensorEvent(now, false, messages);
	}

	/**
	 * Applies the step limits to a peak at time (ms) and returns how many steps count now.
	 */
	private int onPeak(long time) {
		while (!peaks.isEmpty() && time - peaks.getFirst() >= 10000)
			peaks.removeFirst();
		if (pending > peaks.size())
			pending = peaks.size();

		// a peak beyond maxSteps1s within the last second is not a step
		int lastSecond = 0;
		for (long p : peaks) {
			if (time - p < 1000)
				lastSecond++;
		}
		if (lastSecond >= maxSteps1s)
			return 0;
		peaks.addLast(time);
		pending++;

		// steps count once minSteps10s peaks fall within 10 s, the ones that waited for it as well
		if (peaks.size() < minSteps10s)
			return 0;
		int steps = pending;
		pending = 0;
		return steps;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// the detector works on the readings alone
	}

	/**
	 * Brings the session's time (its pauses left out), distances (m) and calories up to date.
	 */
	private void refresh(StepInfoValue state) {
		if (state.getSessionState() == ServiceState.ACTIVE) {
			long elapsed = System.currentTimeMillis() - state.getSessionStartTime() - state.getSessionTotalPauseTime();
			state.setSessionElapsedTime(elapsed);
			state.setTotalSessionDuration(elapsed / 1000f);
		}
		float metres = state.getCfgStepLength() / 100f;
		float calories = state.getCfgStepCalories();
		state.setTotalTodayDistance(state.getTotalTodaySteps() * metres);
		state.setTotalTodayCalories(state.getTotalTodaySteps() * calories);
		state.setSessionDistance(state.getSessionSteps() * metres);
		state.setSessionCalories(state.getSessionSteps() * calories);
	}

	private void clearSession(StepInfoValue state) {
		state.setSessionSteps(0);
		state.setSessionDistance(0);
		state.setSessionCalories(0);
		state.setSessionCurrentSpeed(0);
		state.setSessionAvgSpeed(0);
		state.setTotalSessionDuration(0);
		state.setTotalSessionActiveDuration(0);
		state.setTotalSessionActivePercentage(0);
		state.setSessionPre10SecondsSteps(0);
		state.setSessionStartTime(0);
		state.setSessionStopTime(0);
		state.setSessionTotalPauseTime(0);
		state.setSessionElapsedTime(0);
	}

	/**
	 * ACTIVE (or RESUME) starts a session or resumes a paused one, PAUSE pauses a running one, STOP
	 * saves a running or paused one and clears its figures. Returns the state's code.
	 */
	public synchronized int changeSessionState(int code) {
		StepInfoValue state = stepManager.getRecord();
		ServiceState current = state.getSessionState();
		long now = System.currentTimeMillis();

		switch (ServiceState.fromCode(code)) {
		case ACTIVE:
		case RESUME:
			if (current == ServiceState.PAUSE) {
				// sessionElapsedTime kept the running time at the pause
				state.setSessionTotalPauseTime(now - state.getSessionStartTime() - state.getSessionElapsedTime());
			} else if (current != ServiceState.ACTIVE) {
				clearSession(state);
				state.setSessionStartTime(now);
			}
			state.setSessionState(ServiceState.ACTIVE);
			break;
		case PAUSE:
			if (current == ServiceState.ACTIVE) {
				refresh(state);
				state.setSessionState(ServiceState.PAUSE);
			}
			break;
		case STOP:
			if (current == ServiceState.ACTIVE || current == ServiceState.PAUSE) {
				refresh(state);
				state.setSessionStopTime(now);
				state.setSessionState(ServiceState.STOP);
				stepManager.setRecord(state);
				clearSession(state);
			}
			break;
		default:
			break;
		}
		stepManager.saveRecord();
		return state.getSessionState().getCode();
	}

	public synchronized StepInfoValue getRecord() {
		StepInfoValue state = stepManager.getRecord();
		refresh(state);
		return state;
	}

	/**
	 * The recent samples, oldest first.
	 */
	public synchronized float[] getSensorData() {
		float[] data = new float[sampleCount * 5];
		int first = (sampleNext - sampleCount + SAMPLES) % SAMPLES;
		for (int i = 0; i < sampleCount; i++)
			System.arraycopy(samples, ((first + i) % SAMPLES) * 5, data, i * 5, 5);
		return data;
	}

	/**
	 * Applies settings lines ("label=value") to the state and the detector.
	 */
	public synchronized void applySettings(String[] lines) {
		StepInfoConfig config = StepInfoConfig.fromObject(lines);
		StepInfoValue state = stepManager.getRecord();
		state.setCfgName(config.getName());
		state.setCfgStepLength(config.getStep_length());
		state.setCfgIsMile(!config.isMetric());
		state.setCfgSoundOn(config.isSound_notifier_on());
		state.setCfgThreshold(config.getDetect_threshold());
		state.setCfgMapDetailLevel(config.getMap_detail_level());
		state.setCfgIsShowLocation(config.isLocation_notifer_on());
		state.setSyncShowPassword(config.isSyncShowPassword());
		stepManager.saveRecord();
		NickHolder.getInstance().setNick(config.getName());

		// fixes are stored with the steps while location is on
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (config.isLocation_notifer_on() && StepManager.getListener() == null) {
			LocationInfo locationInfo = new LocationInfo();
			StepManager.setListener(locationInfo);
			try {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, locationInfo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (!config.isLocation_notifer_on() && StepManager.getListener() != null) {
			lm.removeUpdates(StepManager.getListener());
			StepManager.setListener(null);
		}

		threshold = config.getDetect_threshold();
		maxSteps1s = config.getMax_steps_1seconds();
		minSteps10s = config.getMin_steps_10seconds();
		if (frequency != config.getDetect_frequency()) {
			frequency = config.getDetect_frequency();
			// a new rate needs registering again
			stopSensing();
			startSensing();
		}
	}

	public String[] querySessionAfter(long time) {
		return stepManager.getStorage().loadSessionAfter(time);
	}

	public void deleteSession(long startTime) {
		stepManager.getStorage().deleteSession(startTime);
	}

	public void deleteSessions() {
		stepManager.getStorage().deleteSessions();
	}

	/**
	 * "steps@label" for the day of time per minute (Calendar.DATE, 1440 entries, label: the
	 * minute's steps), its month per day (MONTH, "yyyy-MM-dd") or its year per month (YEAR,
	 * "yyyy-MM").
	 */
	public String[] queryRecords(long time, int count) {
		StepDatabase storage = stepManager.getStorage();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		if (count == Calendar.DATE) {
			int[] counts = storage.loadMinuteCounts(TimeUtils.minutesOf(cal), 1440);
			String[] result = new String[counts.length];
			for (int i = 0; i < counts.length; i++)
				result[i] = counts[i] + "@" + counts[i];
			return result;
		}

		int field;
		int entries;
		SimpleDateFormat format;
		if (count == Calendar.MONTH) {
			cal.set(Calendar.DATE, 1);
			field = Calendar.DATE;
			entries = cal.getActualMaximum(Calendar.DATE);
			format = new SimpleDateFormat("yyyy-MM-dd");
		} else if (count == Calendar.YEAR) {
			cal.set(Calendar.DAY_OF_YEAR, 1);
			field = Calendar.MONTH;
			entries = cal.getActualMaximum(Calendar.MONTH) + 1;
			format = new SimpleDateFormat("yyyy-MM");
		} else {
			return new String[0];
		}

		String[] result = new String[entries];
		for (int i = 0; i < entries; i++) {
			String label = format.format(cal.getTime());
			long from = TimeUtils.minutesOf(cal);
			cal.add(field, 1);
			result[i] = storage.sumSteps(from, TimeUtils.minutesOf(cal)) + "@" + label;
		}
		return result;
	}

	/**
	 * "steps@HH:mm" for each minute from from's minute to to's minute.
	 */
	public String[] queryRange(long from, long to) {
		long first = TimeUtils.minutesSince(from);
		int minutes = (int) (TimeUtils.minutesSince(to) - first + 1);
		if (minutes <= 0)
			return new String[0];
		int[] counts = stepManager.getStorage().loadMinuteCounts(first, minutes);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String[] result = new String[minutes];
		for (int i = 0; i < minutes; i++)
			result[i] = counts[i] + "@" + format.format(TimeUtils.toDate(first + i));
		return result;
	}

	/**
	 * The account record (DelimitedRecord text).
	 */
	public String getRegisterInfo() {
		return stepManager.getRecord().getRegisterInfo();
	}

	public void setRegisterInfo(String record) {
		stepManager.getRecord().setRegisterInfo(record);
		stepManager.saveRecord();
	}

	/**
	 * Android id, subscriber id and phone number; "" for one that cannot be read.
	 */
	public String[] getDeviceIds() {
		String[] ids = new String[] { "", "", "" };
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			ids[0] = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			ids[1] = tm.getSubscriberId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			ids[2] = tm.getLine1Number();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == null)
				ids[i] = "";
		}
		return ids;
	}

	/**
	 * StepUploadThread's saved state (JSON), "" before the first save.
	 */
	public String getConfig() {
		return stepManager.getStorage().loadText(TEXT_CONFIG);
	}

	public void setConfig(String config) {
		stepManager.getStorage().saveText(TEXT_CONFIG, config);
	}

	/**
	 * The cached news feed, "" when none.
	 */
	public String getNewsCache() {
		return stepManager.getStorage().loadText(TEXT_NEWS);
	}

	public void setNewsCache(String xml) {
		stepManager.getStorage().saveText(TEXT_NEWS, xml);
	}

	/**
	 * Cloud sync with the server session: uploads the minutes stored since the last sync and the
	 * BMI data when it holds records, stores the account's step records not here yet and loads its
	 * BMI data. Returns the number of step records stored; 0 without a session.
	 */
	public int syncWithServer() {
		if ("NNN".equals(ApiRequest.sessionId))
			return 0;

		StepInfoValue state = stepManager.getRecord();
		StepJson batch = stepManager.queryRecords(true, state.getLastSyncID(), 500);
		while (batch.getSize() > 0 && new StepDataUpload(batch).execute()) {
			state.setLastSyncID(batch.getLastID());
			stepManager.saveRecord();
			batch = stepManager.queryRecords(true, state.getLastSyncID(), 500);
		}
		try {
			// an empty set would replace the account's records on the server
			String[] bmi = BmiDataManager.getInstance().encodeAll();
			if (!"[]".equals(ZipUtil.decompressBase64(bmi[1])))
				new BmiDataUpload(bmi).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		int stored = 0;
		StepDataDownload download = new StepDataDownload(0, TimeUtils.minutesSince(System.currentTimeMillis()));
		if (download.execute())
			stored = stepManager.getStorage().saveDownloadedSteps(download.getStepData());
		new BmiDataDownload().execute();
		return stored;
	}
}
