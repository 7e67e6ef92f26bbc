/*
 * Holds one snapshot of step-counting state: the current session's totals and times, today's
 * totals and the settings. toValue flattens it to a fixed 36-slot string array and fromValue
 * rebuilds it from one. Both methods use the same slot for each field, so a field's position must
 * match in both. The add methods add steps and active duration to the running totals, and
 * initTodaySteps clears the daily step and duration counters. isRegister reads the stored register
 * string through RegisterInfo to tell whether both an email and a password are present.
 */
package com.zalmefen.common;

import com.zalmefen.data.ServiceState;

public class StepInfoValue {

	/**
	 * Reads slots 0 to 35 in order into a fresh object. Any exception, such as a short array or an
	 * unparsable number, is caught and stops the parsing. Fields read before that point keep their
	 * parsed values, and the rest keep their initializers, such as INIT for the state and -1 for
	 * lastSyncID. For example, a 35-slot array fills every field except totalActiveSteps, which
	 * stays 0. A null array leaves every field at its default.
	 */
	public static StepInfoValue fromValue(String[] values) {
		StepInfoValue result = new StepInfoValue();



		try {
			result.sessionSteps = Long.parseLong(values[0]);
			result.sessionDistance = Float.parseFloat(values[1]);
			result.sessionCalories = Float.parseFloat(values[2]);
			result.sessionCurrentSpeed = Float.parseFloat(values[3]);
			result.sessionAvgSpeed = Float.parseFloat(values[4]);
			result.totalSessionDuration = Float.parseFloat(values[5]);
			result.totalSessionActiveDuration = Float.parseFloat(values[6]);
			result.totalSessionActivePercentage = Float.parseFloat(values[7]);
			result.sessionState = ServiceState.fromCode(Integer.parseInt(values[8]));
			result.totalTodaySteps = Long.parseLong(values[9]);
			result.totalTodayDistance = Float.parseFloat(values[10]);

			result.totalTodayCalories = Float.parseFloat(values[11]);

			result.totalTodayActiveDuration = Float.parseFloat(values[12]);

			// A string field that toValue wrote while it was null comes back as the four-letter
			// text null, because toValue uses String.valueOf.
			result.locationInfo = values[13];

			result.today = Integer.parseInt(values[14]);

			result.sessionStartTime = Long.parseLong(values[15]);
			result.sessionPre10SecondsSteps = Long.parseLong(values[16]);
			result.cfgName = values[17];
			result.cfgMapDetailLevel = Integer.parseInt(values[18]);
			// Boolean.parseBoolean is true only for the text true, in any case, and gives false
			// for any other text rather than throwing, so a bad boolean slot does not stop the
			// parsing.
			result.cfgIsShowLocation = Boolean.parseBoolean(values[19]);
			result.LA = Float.parseFloat(values[20]);
			result.LO = Float.parseFloat(values[21]);

			result.cfgStepLength = Float.parseFloat(values[22]);
			result.cfgStepCalories = Float.parseFloat(values[23]);
			result.cfgIsMile = Boolean.parseBoolean(values[24]);

			result.sessionStopTime = Long.parseLong(values[25]);
			result.sessionElapsedTime = Long.parseLong(values[26]);
			result.sessionTotalPauseTime = Long.parseLong(values[27]);
			result.cfgSoundOn = Boolean.parseBoolean(values[28]);
			result.threshold = Integer.parseInt(values[29]);
			result.registerInfo = values[30];
			result.lastSyncID = Integer.parseInt(values[31]);
			result.isSyncShowPassword = Boolean.parseBoolean(values[32]);
			result.stepId = values[33];
			result.stepdid = values[34];
			result.totalActiveSteps = Long.parseLong(values[35]);

		} catch (Exception e) {
			// The partly filled object is still returned after the trace is printed, so the caller
			// gets no signal that parsing stopped early.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Running counts for the current session, kept in slots 0 to 7 of the array form.
	 */
	private long sessionSteps;
	private float sessionDistance;
	private float sessionCalories;
	private float sessionCurrentSpeed;
	private float sessionAvgSpeed;
	private float totalSessionDuration;
	private float totalSessionActiveDuration;
	private float totalSessionActivePercentage;
	private long sessionPre10SecondsSteps=0;
	

	/**
	 * Time values are kept in slots 15, 25, 26 and 27. They start at 0, so an object parsed from a
	 * short array reports 0 for any slot it did not reach.
	 */
	private long sessionStartTime = 0;
	private long sessionStopTime = 0;
	private long sessionTotalPauseTime = 0;
	private long sessionElapsedTime = 0;
	
	public long getSessionPre10SecondsSteps() {
		return sessionPre10SecondsSteps;
	}

	public void setSessionPre10SecondsSteps(long sessionPre10SecondsSteps) {
		this.sessionPre10SecondsSteps = sessionPre10SecondsSteps;
	}

	public long getSessionStartTime() {
		return sessionStartTime;
	}

	public void setSessionStartTime(long sessionStartTime) {
		this.sessionStartTime = sessionStartTime;
	}

	public long getSessionStopTime() {
		return sessionStopTime;
	}

	public void setSessionStopTime(long sessionStopTime) {
		this.sessionStopTime = sessionStopTime;
	}

	public long getSessionTotalPauseTime() {
		return sessionTotalPauseTime;
	}

	public void setSessionTotalPauseTime(long sessionTotalPauseTime) {
		this.sessionTotalPauseTime = sessionTotalPauseTime;
	}

	public long getSessionElapsedTime() {
		return sessionElapsedTime;
	}

	public void setSessionElapsedTime(long sessionElapsedTime) {
		this.sessionElapsedTime = sessionElapsedTime;
	}

	public ServiceState getSessionState() {
		return sessionState;
	}

	/**
	 * Written at position 8 through ServiceState.getCode() and read back through
	 * ServiceState.fromCode.
	 */
	private ServiceState sessionState=ServiceState.INIT;

	private long totalTodaySteps;
	private float totalTodayDistance;
	private float totalTodayCalories;
	private float totalTodayActiveDuration;
	/**
	 * Kept in the last slot, 35, and changed only through addTotalActiveSteps or its setter.
	 */
	private long totalActiveSteps;
	
	public long getTotalActiveSteps() {
		return totalActiveSteps;
	}

	public void setTotalActiveSteps(long totalActiveSteps) {
		this.totalActiveSteps = totalActiveSteps;
	}
	private String locationInfo;
	/**
	 * Stays -10 until a setter or slot 14 of a parsed array changes it.
	 */
	private int today = -10;

	public int getToday() {
		return today;
	}

	public void setToday(int today) {
		this.today = today;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	public long getSessionSteps() {
		return sessionSteps;
	}

	public float getSessionDistance() {
		return sessionDistance;
	}

	public float getSessionCalories() {
		return sessionCalories;
	}

	public float getSessionCurrentSpeed() {
		return sessionCurrentSpeed;
	}

	public float getSessionAvgSpeed() {
		return sessionAvgSpeed;
	}

	public float getTotalSessionDuration() {
		return totalSessionDuration;
	}

	public float getTotalSessionActiveDuration() {
		return totalSessionActiveDuration;
	}

	public float getTotalSessionActivePercentage() {
		return totalSessionActivePercentage;
	}

	/**
	 * Caps the active duration at the total duration. For example, active 130 with total 120
	 * returns 120, while active 90 with total 120 returns 90.
	 */
	public float getOptimizedTotalSessionActiveDuration() {
		if(totalSessionActiveDuration>totalSessionDuration)
			return totalSessionDuration;
		else
			return totalSessionActiveDuration;
	}

	public long getTotalTodaySteps() {
		return totalTodaySteps;
	}

	public float getTotalTodayDistance() {
		return totalTodayDistance;
	}

	public float getTotalTodayCalories() {
		return totalTodayCalories;
	}

	public float getTotalTodayActiveDuration() {
		return totalTodayActiveDuration;
	}

	public void setSessionState(ServiceState sessionState) {
		this.sessionState = sessionState;
	}

	public void setSessionSteps(long sessionSteps) {
		this.sessionSteps = sessionSteps;
	}

	public void setSessionDistance(float sessionDistance) {
		this.sessionDistance = sessionDistance;
	}

	public void setSessionCalories(float sessionCalories) {
		this.sessionCalories = sessionCalories;
	}

	public void setSessionCurrentSpeed(float sessionCurrentSpeed) {
		this.sessionCurrentSpeed = sessionCurrentSpeed;
	}

	public void setSessionAvgSpeed(float sessionAvgSpeed) {
		this.sessionAvgSpeed = sessionAvgSpeed;
	}

	public void setTotalSessionDuration(float totalSessionDuration) {
		this.totalSessionDuration = totalSessionDuration;
	}

	public void setTotalSessionActiveDuration(float totalSessionActiveDuration) {
		this.totalSessionActiveDuration = totalSessionActiveDuration;
	}

	public void setTotalSessionActivePercentage(float totalSessionActivePercentage) {
		this.totalSessionActivePercentage = totalSessionActivePercentage;
	}

	public void setTotalTodaySteps(long totalTodaySteps) {
		this.totalTodaySteps = totalTodaySteps;
	}

	public void setTotalTodayDistance(float totalTodayDistance) {
		this.totalTodayDistance = totalTodayDistance;
	}

	public void setTotalTodayCalories(float totalTodayCalories) {
		this.totalTodayCalories = totalTodayCalories;
	}

	public void setTotalTodayActiveDuration(float totalTodayActiveDuration) {
		this.totalTodayActiveDuration = totalTodayActiveDuration;
	}

	/**
	 * Session steps always grow; active duration grows only when newSlot is true. Integer
	 * division applies: 7 steps add 2, while a step count of 1 or less adds 3.
	 */
	public void addSessionSteps(boolean newSlot, int step) {
		// The step count is added before the newSlot check, so it grows even on calls where the
		// active duration does not.
		sessionSteps += step;
		
		if(newSlot == false)
		return;
		
		
		if (step > 1)
		{	totalSessionActiveDuration += step/3;
		} else
		{
			totalSessionActiveDuration += 3;
		}
	}
	
	/**
	 * Adds the value as given, with no check on its sign.
	 */
	public void addTotalActiveSteps(int step){
		totalActiveSteps += step;
	}

	/**
	 * Applies the rule of addSessionSteps to today's totals. With newSlot true, 10 steps add 10/3
	 * = 3 to the active duration and 0 steps add 3. With newSlot false, only the step count
	 * changes.
	 */
	public void addTodaySteps(boolean newSlot, int step) {
		
		totalTodaySteps += step;
		if(newSlot == false)
			return;
			
		
		// step/3 is integer division done before the result is widened to float, so the fraction
		// is dropped: 5 steps add 1, not 1.67.
		if (step > 1)
		totalTodayActiveDuration += step /3;
		else
		totalTodayActiveDuration += 3;
		
	}

	/**
	 * Only today's step count and active duration go back to 0; today's distance and calories keep
	 * their values.
	 */
	public void initTodaySteps() {
		totalTodaySteps = 0;
		totalTodayActiveDuration = 0;

	}

	/**
	 * The slot order here is the format fromValue reads back, so any new field must take the same
	 * position in both. sessionState is written as its numeric code, and a null string field is
	 * written as the text null.
	 */
	public String[] toValue() {
		return new String[] {
				String.valueOf(sessionSteps),
				String.valueOf(sessionDistance),
				String.valueOf(sessionCalories),
				String.valueOf(sessionCurrentSpeed),
				String.valueOf(sessionAvgSpeed),
				String.valueOf(totalSessionDuration),
				String.valueOf(totalSessionActiveDuration),
				String.valueOf(totalSessionActivePercentage),
				String.valueOf(sessionState.getCode()),
				String.valueOf(totalTodaySteps),
				String.valueOf(totalTodayDistance),
				String.valueOf(totalTodayCalories),
				String.valueOf(totalTodayActiveDuration),
				String.valueOf(locationInfo),
				String.valueOf(today),
				String.valueOf(sessionStartTime),
				String.valueOf(sessionPre10SecondsSteps),
				String.valueOf(cfgName),
				String.valueOf(cfgMapDetailLevel),
				String.valueOf(cfgIsShowLocation),
				String.valueOf(LA),
				String.valueOf(LO),
				String.valueOf(cfgStepLength),
				String.valueOf(cfgStepCalories),
				String.valueOf(cfgIsMile),
				String.valueOf(sessionStopTime),
				String.valueOf(sessionElapsedTime),
				String.valueOf(sessionTotalPauseTime),
				String.valueOf(cfgSoundOn),
				String.valueOf(threshold),
				String.valueOf(registerInfo),
				String.valueOf(lastSyncID),
				String.valueOf(isSyncShowPassword),
				String.valueOf(stepId),
				String.valueOf(stepdid),
				String.valueOf(totalActiveSteps),
				};
	}

	private String cfgName;
public String getCfgName() {
		return cfgName;
	}

	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}

public int getCfgMapDetailLevel() {
		return cfgMapDetailLevel;
	}

	public void setCfgMapDetailLevel(int cfgMapDetailLevel) {
		this.cfgMapDetailLevel = cfgMapDetailLevel;
	}

	public boolean isCfgIsShowLocation() {
		return cfgIsShowLocation;
	}

	public void setCfgIsShowLocation(boolean cfgIsShowLocation) {
		this.cfgIsShowLocation = cfgIsShowLocation;
	}


	public boolean isCfgSoundOn() {
		return cfgSoundOn;
	}

	public void setCfgSoundOn(boolean sound) {
		cfgSoundOn= sound;
	}


private int threshold;

	public int getThreshold() {
		return threshold;
	}

	/**
	 * The setter for threshold is named setCfgThreshold. The value is kept in slot 29.
	 */
	public void setCfgThreshold(int threshold)
	{	this.threshold = threshold;
	}
	
	/**
	 * lastSyncID and isSyncShowPassword have package access, so other classes in this package can
	 * change them without going through the setters.
	 */
	int lastSyncID = -1;
	public int getLastSyncID() {
		return lastSyncID;
	}

	public void setLastSyncID(int lastSyncID) {
		this.lastSyncID = lastSyncID;
	}

	/**
	 * True only when the email and the password parsed from registerInfo are both non-blank after
	 * trimming. A value made only of whitespace counts as missing.
	 */
	public boolean isRegister(){
		RegisterInfo tempRegisterinfo = RegisterInfo.fromValue(registerInfo);
		if(tempRegisterinfo.getEmail().trim().length()>0 &&  tempRegisterinfo.getPass().trim().length()>0){
			return true;
		}
		else
			return false;
	}
	
/**
 * stepId and stepdid go through slots 33 and 34; this class only stores them and copies them
 * through.
 */
private String stepId =  "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

private String stepdid = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	private String registerInfo = "";
	
	public void setRegisterInfo(String registerinfo){
		this.registerInfo=registerinfo;
	}
	
	public boolean isSyncShowPassword() {
		return isSyncShowPassword;
	}




	public void setSyncShowPassword(boolean isSyncShowPassword) {
		this.isSyncShowPassword = isSyncShowPassword;
	}



	boolean isSyncShowPassword = false ;
	
	public String getRegisterInfo() {
		return registerInfo;
	}
	
	
	
	private boolean cfgSoundOn;
	
	
	public float getCfgStepCalories() {
		cfgStepCalories = 0.0297f;
		return cfgStepCalories;
	}

	public void setCfgStepCalories(float cfgStepCalories) {
		this.cfgStepCalories = cfgStepCalories;
	}

	/**
	 * An int argument chooses this overload over the float one, and the value is widened to float
	 * when it is stored.
	 */
	public void setCfgStepCalories(int calories) {
		cfgStepCalories = calories;
	}

	private float cfgStepCalories = 0.0297f;

	
	public float getCfgStepLength() {
		return cfgStepLength;
	}

	public void setCfgStepLength(float cfgStepLength) {
		this.cfgStepLength = cfgStepLength;
	}

	private float cfgStepLength;

	private int cfgMapDetailLevel;

	public boolean isCfgIsMile() {
		return cfgIsMile;
	}

	public void setCfgIsMile(boolean cfgIsMile) {
		this.cfgIsMile = cfgIsMile;
	}

	private boolean cfgIsMile;
	private boolean cfgIsShowLocation;
	/**
	 * LA and LO are stored as floats in slots 20 and 21.
	 */
	private float  LA;
	private float LO;

	public float getLA() {
		return LA;
	}

	public void setLA(float la) {
		LA = la;
	}

	public float getLO() {
		return LO;
	}

	public void setLO(float lo) {
		LO = lo;
	}

	
	
}
