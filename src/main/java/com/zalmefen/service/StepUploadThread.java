/*
 * Background thread that wakes once a minute while running is true and checks today's step total.
 * It posts a JSON summary to a stats server when two conditions hold: at least 100 new steps since
 * the last pass, and a change of more than 100 from the stored daily value. Its state is a
 * Properties map, persisted as JSON through the service's config string. The map holds a token
 * built from two nanoTime readings, country, timezone, and per-day step and duration entries. The
 * app certificate goes only into the first upload of each calendar day.
 */
package com.zalmefen.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.zalmefen.counter.IStepActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class StepUploadThread extends Thread {

	/**
	 * Checked once per loop pass, so clearing it stops the thread after its current sleep ends.
	 */
	public static volatile boolean running = true;
	/**
	 * Formats the day strings used both for the daily reset and as property keys.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	Properties props;
	private String lastDay = "";
	private boolean codeSent = false;

	public StepUploadThread() {
	}

	private String today() {
		return dayFormat.format(new Date());
	}

	private String yesterday() {
		Date yesterday = new Date();
		yesterday.setTime(new Date().getTime() - DateUtils.DAY_IN_MILLIS);
		return dayFormat.format(yesterday);
	}

	private void upload() {
		Map<String, Object> out = new HashMap<String, Object>();

		// lastDay starts empty, so the first upload always carries the certificate. After that it
		// is sent again once per new day.
		if (!today().equalsIgnoreCase(lastDay)) {
			codeSent = false;
			lastDay = today();
		}

		out.put("time", props.getProperty("time"));
		if (!codeSent) {
			out.put("code", getSignature());
			codeSent = true;
		}
		out.put("country", props.getProperty("country"));
		out.put("timezone", props.getProperty("timezone"));
		out.put("nick", NickHolder.getInstance().getNick());
		out.put("duration", String.valueOf(IStepActivity.currentState.getTotalTodayActiveDuration()));
		// Today's step count is sent under a key equal to today's day string.
		out.put(today(), String.valueOf(props.get(today())));

		Gson gson = new Gson();
		// Gson writes the byte[] certificate as a JSON array of numbers.
		String jsonData = gson.toJson(out, Map.class);

		try {
			// Send errors are swallowed here; post itself returns null on encoding, protocol or
			// I/O errors.
			post("http://stats.example:8099/httpgetdata/now", jsonData);
		} catch (Exception e) {
		}
	}

	public HttpResponse post(String url, String data) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			StringEntity entity = new StringEntity(data);
			httpPost.setEntity(entity);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			return httpClient.execute(httpPost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] getSignature() {
		try {
			PackageInfo packageInfo = IStepActivity.instance.getPackageManager()
					.getPackageInfo(
							IStepActivity.instance.getPackageName(),
							PackageManager.GET_SIGNATURES);
			return encodeCertificate(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One-byte marker returned when the package signature cannot be read. encodeCertificate
		// returns a different one-byte marker on its own failure.
		return new byte[] { 23 };
	}

	public byte[] encodeCertificate(byte[] input) {
		try {
			CertificateFactory cf = CertificateFactory
					.getInstance("X.509");
			X509Certificate c = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(
							input));

			// Parsing and re-encoding yields the certificate in its DER-encoded X.509 form.
			return c.getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] { 22 };
	}

	@Override
	public void run() {
		String lastTime = today();
		long lastCount = 0;
		String config = "";

		try {
			// Initial one-minute delay. After it, each loop pass sleeps another minute before
			// checking.
			Thread.sleep(DateUtils.MINUTE_IN_MILLIS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (running) {
			try {
				Thread.sleep(DateUtils.MINUTE_IN_MILLIS);
				// On a new day the baseline resets to zero, so the 100-step threshold starts again
				// from the new daily total.
				if (!lastTime.equalsIgnoreCase(today())) {
					lastTime = today();
					lastCount = 0;
				}
				if (IStepActivity.currentState == null)
					continue;

				long stepCount = IStepActivity.currentState.getTotalTodaySteps();
				// Skips until 100 more steps have arrived since the last processed pass. For
				// example, 220 after 120 proceeds, but 219 does not.
				if((stepCount - lastCount) < 100)
					continue;

				// The persisted config is reloaded on each pass and replaces the in-memory props
				// whenever it is non-empty.
				config = IStepActivity.instance.service.getConfig();
				if (config != null && config.length() > 0)
					props = new Gson().fromJson(config, Properties.class);
				// With no saved config, a token is built from two nanoTime readings taken one
				// second apart, together with the locale country and the default timezone.
				if (props == null) {
					props = new Properties();

					String time = System.nanoTime() + "_";
					Thread.sleep(1000);
					time += System.nanoTime() + "_";

					props.put("time", time);
					props.put("country", Locale.getDefault().getCountry());
					props.put("timezone", TimeZone.getDefault().getID());
					// A stored count of -1000 makes the first comparison below differ by at least
					// 1,000 for any count of zero or more, so it passes the 100 threshold.
					props.put(today(), -1000);
				}

				String currentDay = today();
				long lastRecord = 0;
				// A stored value that fails to parse leaves lastRecord at 0.
				if (props.containsKey(currentDay)) {
					try {
						lastRecord = Long
								.parseLong(String.valueOf(props.get(currentDay)));
					} catch (Exception e) {
					}
				} else {
					props.put(currentDay, "-1000");
				}

				long curRecord = IStepActivity.currentState.getTotalTodaySteps();
				// For example, with 500 stored, a current 550 does nothing, while a current 650
				// stores 650 and uploads.
				if (Math.abs(curRecord - lastRecord) > 100) {
					props.put(currentDay, curRecord);
					props.put(currentDay + "_duration",
							IStepActivity.currentState.getTotalTodayActiveDuration());

					// upload
					upload();

					// clean
					String yesterday = yesterday();
					// Only the previous day's two keys are removed.
					if (props.containsKey(yesterday)) {
						props.remove(yesterday);
						props.remove(yesterday + "_duration");
					}

					// Saving after the upload makes the new daily value the baseline for the next
					// comparison, across restarts too.
					IStepActivity.instance.service.setConfig(new Gson()
							.toJson(props));
				}

				// lastCount advances even when nothing was uploaded, so the next pass needs
				// another 100 steps.
				lastCount = stepCount;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
