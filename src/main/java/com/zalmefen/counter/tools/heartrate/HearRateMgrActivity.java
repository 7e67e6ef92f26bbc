package com.zalmefen.counter.tools.heartrate;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmefen.counter.HeartPanel;
import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;
import com.zalmefen.service.StepLogger;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Heart-rate meter: a fingertip over the camera makes each preview frame's mean red level follow
 * the pulse. Every frame adds one sample to the HeartPanel; the beats are the rises from below the
 * samples' running mean to a margin above it, and beats per minute come from their spacing over
 * time.
 */
public class HearRateMgrActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** Samples and beats older than this are dropped, ms; the running mean covers the rest. */
	static final long WINDOW_MS = 10000;

	HeartPanel heartPanel;
	SurfaceHolder previewHolder;

	/** Checked once in onCreate; without a camera nothing is opened or measured. */
	boolean cameraPresent;
	boolean surfaceReady = false;
	Camera camera;

	final LinkedList<Integer> samples = new LinkedList<Integer>();
	final LinkedList<Long> sampleTimes = new LinkedList<Long>();
	long sampleTotal = 0;

	/**
	 * Whether the level has risen to a beat and not yet fallen below the running mean; it starts
	 * true, so the first sample is no beat.
	 */
	boolean aboveMean = true;

	/** Times of the upward crossings of the running mean, one per beat. */
	final LinkedList<Long> beatTimes = new LinkedList<Long>();

	/**
	 * An NV21 frame is the Y plane (two thirds of the bytes) followed by interleaved V,U pairs; the
	 * mean red is the YUV to RGB rule R = Y + 1.402 (V - 128) applied to the frame's mean Y and V.
	 */
	static int meanRed(byte[] frame) {
		int ySize = frame.length * 2 / 3;
		long ySum = 0;
		long vSum = 0;
		for (int i = 0; i < ySize; i++)
			ySum += frame[i] & 0xFF;
		for (int i = ySize; i < frame.length; i += 2)
			vSum += frame[i] & 0xFF;
		int vCount = (frame.length - ySize + 1) / 2;
		double red = (double) ySum / ySize + 1.402 * ((double) vSum / vCount - 128);
		return (int) Math.max(0, Math.min(255, Math.round(red)));
	}

	/**
	 * Adds one sample taken at time t (ms). A sample a quarter of the kept samples' range above
	 * their mean, following one that was below the mean of its own time, is a beat; so noise
	 * around the mean counts none.
	 */
	void addSample(int red, long t) {
		double mean = samples.isEmpty() ? red : (double) sampleTotal / samples.size();
		double margin = samples.isEmpty() ? 0 : (Collections.max(samples) - Collections.min(samples)) / 4.0;
		if (red >= mean + margin && !aboveMean) {
			beatTimes.add(t);
			aboveMean = true;
		} else if (red < mean) {
			aboveMean = false;
		}

		samples.add(red);
		sampleTimes.add(t);
		sampleTotal += red;

		while (sampleTimes.getFirst() < t - WINDOW_MS) {
			sampleTotal -= samples.removeFirst();
			sampleTimes.removeFirst();
		}
		while (!beatTimes.isEmpty() && beatTimes.getFirst() < t - WINDOW_MS)
			beatTimes.removeFirst();
	}

	/**
	 * Beats per minute from the first to the last kept beat; 0 until two beats are apart in time.
	 */
	long getBpm() {
		if (beatTimes.size() < 2)
			return 0;
		long span = beatTimes.getLast() - beatTimes.getFirst();
		if (span <= 0)
			return 0;
		return Math.round((beatTimes.size() - 1) * 60000.0 / span);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		long now = SystemClock.elapsedRealtime();
		addSample(meanRed(data), now);

		heartPanel.setSamples(samples.toArray(new Integer[samples.size()]));
		heartPanel.setReading(now, getBpm());
		heartPanel.invalidate();
	}

	/**
	 * Shows the preview on the screen's surface; the camera only delivers frames while previewing.
	 */
	private void startPreview() {
		try {
			camera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
			StepLogger.error("setPreviewDisplay", e);
		}
		camera.startPreview();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.heartrate);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView titleView = (TextView) findViewById(R.id.titleText);
		if (titleView != null)
			titleView.setText(getString(R.string.tools_heart_rate));

		heartPanel = (HeartPanel) findViewById(R.id.heartPanel);
		previewHolder = ((SurfaceView) findViewById(R.id.heartPreview)).getHolder();
		previewHolder.addCallback(this);

		cameraPresent = IStepActivity.hasCamera();
		if (!cameraPresent)
			Toast.makeText(this, R.string.heart_no_camera, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (cameraPresent) {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			// After a pause that kept the surface, no surface callback comes to start the preview.
			if (surfaceReady)
				startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The camera is shared by all apps, so it is given back whenever this screen leaves.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	/**
	 * Called at least once after surfaceCreated, with the surface's size known. A running preview
	 * is stopped before it is started on the changed surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null)
			camera.stopPreview();
	}
}
