/*
 * Static logger that sends messages to Android's log and to a text file. A singleton constructor
 * opens that file, with a timestamped name, under StepDatabase's storage directory. Every entry
 * point checks the enabled flag first. With it false, nothing is written anywhere and open and
 * close return false.
 */
package com.zalmefen.service;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StepLogger {

	private static PrintWriter writer;
	private static SimpleDateFormat timeFormat;
	private static StepLogger instance;

	private static boolean enabled = false;

	/**
	 * Counts written lines. The writer is flushed on every tenth line, so up to nine lines can sit
	 * unflushed until close().
	 */
	static long writeCount = 0;

	private StepLogger() {
		if (enabled) {
			File logFile;
			timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS_");
			logFile = new File(StepDatabase.getStorageDir() + "/log_" + timeFormat.format(new Date())
					+ ".txt");
			open(logFile);
		}
	}

	public static void info(String message) {
		if (enabled) {
			debug(message);
			Log.i("@iStep", message);
		}
	}

	public static void error(String message, Throwable t) {
		if (enabled) {
			writeLine(message, t);
			Log.e("@iStep", message, t);
		}
	}

	public static boolean close() {
		if (enabled) {
			try {
				writer.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public static boolean open(File logFile) {
		if (enabled) {
			try {
				// An existing file with the same name is replaced, not appended to.
				if (logFile.exists())
					logFile.delete();

				logFile.createNewFile();
				if (logFile.canWrite() && logFile.exists()) {
					writer = new PrintWriter(new FileOutputStream(logFile));
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static synchronized StepLogger getInstance() {
		if (instance == null) {
			instance = new StepLogger();
		}
		return instance;
	}

	private static void debug(String message) {
		if (enabled) {
			writeLine(message, null);
			Log.d("@iStep", message);
		}
	}

	private static void writeLine(String message, Throwable error) {
		if (enabled) {
			if (writer != null) {
				try {
					// timeFormat is only set by the constructor, so this prefix depends on the
					// singleton having been built. getInstance() builds it here if needed.
					writer.write(getInstance().timeFormat.format(new Date()));
					writer.write(message);
					writer.write("\n");
					writeCount++;
					if (writeCount % 10 == 0)
						writer.flush();

					// The stack trace is written after the message line and does not count toward
					// the flush interval.
					if (error != null) {
						error.printStackTrace(writer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
