/*
 * Decides whether the values shown from two StepInfoValue snapshots need refreshing, using a
 * static isFirstTime flag shared by all calls. Only isSessionCurrentDurationChanged clears that
 * flag, so until it has run once the other checks also report a change. A session in the ACTIVE
 * state also counts as changed.
 */
package com.zalmefen.common;

import com.zalmefen.data.ServiceState;

public class StepInfoValueHelp {

	public static boolean isFirstTime =true;
	public static boolean isTodayTotalStepChanged(StepInfoValue oldValue,
			StepInfoValue newValue) {
		if(isFirstTime || oldValue.getSessionState() == ServiceState.ACTIVE){
			return true;
		} 
		return (oldValue.getTotalTodaySteps()!=newValue.getTotalTodaySteps());
	}
	

	public static boolean isSessionCurrentDurationChanged(
			StepInfoValue oldValue, StepInfoValue newValue) {
		if(isFirstTime){
			isFirstTime=false;
			return true;
		}
		
		if(oldValue.getSessionState() == ServiceState.ACTIVE)
			return true;
		else
		{
			return oldValue.getTotalSessionDuration()!=newValue.getTotalSessionDuration();
		}
	}

	
	/**
	 * Takes the new snapshot first and tests the new snapshot's state, unlike the two checks
	 * above, which test the old one.
	 */
	public static boolean isCfgNameChanged(StepInfoValue newValue,
			StepInfoValue oldValue) {
		if(isFirstTime || newValue.getSessionState()==ServiceState.ACTIVE)
			{
			return true;
			} else
				return newValue.getCfgName().equals(oldValue.getCfgName())==false;
				
				
	}

	/**
	 * Always reports a change, whatever the two snapshots hold.
	 */
	public static boolean isSessionCurrentSpeedChanged(StepInfoValue newValue,
			StepInfoValue oldValue) {
		return true;
	}


	
}
