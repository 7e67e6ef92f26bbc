package com.zalmefen.service.process;

import java.util.ArrayList;
import java.util.List;

/**
 * One battery sample: time, voltage (mV), temperature (tenths of a degree C), level out of scale
 * and whether the charger was plugged in.
 */
public class StepRecord {

	private final long timestamp;
	private final int voltage;
	private final int temperature;
	private final int level;
	private final int scale;
	private final boolean plugged;

	public StepRecord(long timestamp, int voltage, int temperature, int level, int scale, boolean plugged) {
		this.timestamp = timestamp;
		this.voltage = voltage;
		this.temperature = temperature;
		this.level = level;
		this.scale = scale;
		this.plugged = plugged;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The level in percent; the level itself when there is no scale.
	 */
	public int getLevelPercent() {
		return scale > 0 ? level * 100 / scale : level;
	}

	/**
	 * The voltage in mV.
	 */
	public int getVoltage() {
		return voltage;
	}

	/**
	 * The temperature in tenths of a degree C.
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * True while plugged in.
	 */
	public boolean isPlugged() {
		return plugged;
	}

	/**
	 * One line per sample, "time,voltage,temperature,level,scale,plugged".
	 */
	public static String serializeList(List<StepRecord> list) {
		StringBuilder sb = new StringBuilder();
		for (StepRecord r : list) {
			sb.append(r.timestamp).append(',').append(r.voltage).append(',').append(r.temperature).append(',')
					.append(r.level).append(',').append(r.scale).append(',').append(r.plugged).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Reads what serializeList wrote; a malformed line is skipped.
	 */
	public static ArrayList<StepRecord> parseList(String text) {
		ArrayList<StepRecord> list = new ArrayList<StepRecord>();
		for (String line : text.split("\n")) {
			String[] f = line.split(",");
			try {
				list.add(new StepRecord(Long.parseLong(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
						Integer.parseInt(f[3]), Integer.parseInt(f[4]), Boolean.parseBoolean(f[5])));
			} catch (Exception e) {
				// an empty text gives one empty line
			}
		}
		return list;
	}
}
