package com.zalmefen.service.process;

import java.util.ArrayList;

/**
 * Process-wide values shared by the service and the screens: the chosen language, the usage level,
 * the ad refresh flag and the battery readings with their history.
 */
public class StepConfig {

	/**
	 * The "Language" setting ("auto", "en", "en-US", "zh-CN"); the help page is picked by it.
	 */
	public static String language = "auto";

	/**
	 * Past 30, the back key on the main screen offers quit or shut down.
	 */
	public static int usageLevel = 0;

	/**
	 * True while the screen is on.
	 */
	public static boolean adRefreshEnabled = true;

	/**
	 * The last accepted battery broadcast: mV, tenths of a degree C, level out of scale.
	 */
	public static int voltage;
	public static int temperature;
	public static int level;
	public static int scale;

	/**
	 * Battery samples of the last 24 hours, oldest first.
	 */
	public static ArrayList<StepRecord> records = new ArrayList<StepRecord>();
}
