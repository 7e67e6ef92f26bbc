/*
 * Draws a line chart of integer samples and a large bpm label. setSamples turns the raw values
 * into vertical positions and keeps the raw values as horizontal widths. It also picks the first
 * sample to draw, so that the newest samples fill a span of threshold * 1000. onDraw joins the
 * points from that index onward. The static mean and scale are shared by every instance and are
 * overwritten on each setSamples call.
 */
package com.zalmefen.counter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmefen.service.StepLogger;

public class HeartPanel extends View
{
	Paint gridPaint;
	Paint linePaint;
	Paint bpmPaint;

	Paint curvePaint;

	Paint axisPaint;
	Paint labelPaint;
	/**
	 * Index of the oldest sample drawn; setSamples sets it and onDraw reads it.
	 */
	int startIndex = 0;
	/**
	 * The visible horizontal span is threshold * 1000 sample units; both setSamples and onDraw use
	 * it.
	 */
	int threshold = 50;
	
	float[] yPoints = new float[]{};
	float[] samples = new float[]{};

	long timestamp;
	long bpm;

	boolean active;
	
	static int mean = 200;
	static double scale = 10.0;
	
	public HeartPanel(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		
		this.active = true;
		
		this.gridPaint = new Paint();
		this.gridPaint.setDither(true);
		this.gridPaint.setColor(Color.DKGRAY);
		this.gridPaint.setStyle(Style.STROKE);
		this.gridPaint.setStrokeJoin(Join.ROUND);
		this.gridPaint.setStrokeCap(Cap.ROUND);
		this.gridPaint.setStrokeWidth(5.0f);
		
		this.linePaint = new Paint();
		this.linePaint.setDither(true);
		this.linePaint.setColor(Color.BLUE);
		this.linePaint.setStyle(Style.STROKE);
		this.linePaint.setStrokeJoin(Join.ROUND);
		this.linePaint.setStrokeCap(Cap.ROUND);
		this.linePaint.setStrokeWidth(5.0f);

		this.axisPaint = new Paint();
		this.axisPaint.setColor(Color.GRAY);
		this.axisPaint.setStyle(Style.STROKE);
		this.axisPaint.setStrokeWidth(1.0f);
		
		this.labelPaint = new Paint();
		this.labelPaint.setColor(Color.BLUE);
		this.labelPaint.setStyle(Style.FILL);
		this.labelPaint.setStrokeWidth(1.0f);
		this.labelPaint.setTextAlign(Align.CENTER);
		this.labelPaint.setTextSize(18.0f);
		this.labelPaint.setAntiAlias(true);

		this.bpmPaint = new Paint();
		this.bpmPaint.setColor(Color.WHITE);
		this.bpmPaint.setStyle(Style.FILL);
		this.bpmPaint.setStrokeWidth(2.0f);
		this.bpmPaint.setTextAlign(Align.CENTER);
		this.bpmPaint.setTextSize(72.0f);
		this.bpmPaint.setAntiAlias(true);
		
		this.curvePaint = new Paint();
		this.curvePaint.setColor(Color.WHITE);
		this.curvePaint.setStyle(Style.FILL);
		this.curvePaint.setStrokeWidth(3.0f);
		this.curvePaint.setTextAlign(Align.CENTER);
		this.curvePaint.setTextSize(18.0f);
		this.curvePaint.setAntiAlias(true);

	}

	public void setReading(final long timestamp, final long bpm)
	{
		this.timestamp = timestamp;
		this.bpm = bpm;
	}
	
	public void setSamples(final Integer[] values)
	{
		int s = values.length;
		
		yPoints = new float[s];

		double total = 0.0;
		double max = 0.0;
		samples = new float[s];

		int h= this.getHeight();
		// Rounds the height down so that h2 - 40 is a multiple of 40; for a height of 500, 460 %
		// 40 = 20 gives h2 = 480 and a baseline of 240.
		int h2 = h - (h - 40) % 40;
		
		h = h2 / 2;
		
		for (int i = 0; i<  values.length; i++) {

			// Peak deviation is measured from the fixed value 200, while the baseline below uses
			// the computed mean.
			final int diff = Math.abs(values[i] - 200);
			
			if (diff > max) {
				
				max = diff;
			}
			
			total += values[i];

		}

		// Value units per pixel: a peak deviation of 480 over a half-height of 240 gives 2, so
		// each value unit moves the point half a pixel.
		scale = max / h;
		
		mean = (int)(total / values.length);

		int d = 0;
				
		for (int i = 0; i < values.length; i++) {

			// Values above the mean land below the baseline, since canvas y grows downward.
			yPoints[d] = ( h + (float)((values[i] - mean) / scale) );
			samples[d] = (values[i]);
			d++;
		}

		float acc = 0.0f;
		startIndex = 0;
		
		// walk back from the newest sample until the visible span (threshold * 1000) is filled
		for (int x = samples.length - 1; x >= 0; x--) {
			
			acc += samples[x];
			
			// If the total never reaches the span, drawing starts at the first sample.
			if (acc >= threshold * 1000.0f) {
				
				startIndex = x;

				break;
			}
		}

	}
	
	/**
	 * Returns the array itself; setSamples replaces it rather than refilling it, so an array
	 * returned earlier keeps the old points.
	 */
	public float[] getData()
	{
		return this.yPoints;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		int w= this.getWidth(), h = this.getHeight();
		int h2 = h / 2;

		// Any exception while drawing the curve is logged, and the bpm label below is still drawn.
		try {
			float acc = 40;
			float amp = w - 40;
			float scale = amp / (threshold * 1000.0f);
			
			for (int i = startIndex; i < yPoints.length - 1; i++) {

				// Each segment's horizontal length is the next sample's own value, so every sample
				// serves as both height and width.
				canvas.drawLine(acc, yPoints[i], acc + (samples[i+1] * scale), yPoints[i+1], curvePaint);

				acc += samples[i+1] * scale;
			}

		}
		catch (Exception e) { StepLogger.error("onDraw", e); }

		 Path path = new Path();
		 
		 path.moveTo(80f, 120f);
		 path.lineTo(w - 80, 120f);

		 // The text is centred on a horizontal path at y = 120 that runs from 80 px in from each
		 // edge.
		 canvas.drawTextOnPath(this.bpm + " bpm", path, 0, 0, this.bpmPaint);

	}

	public void setThreshold(int value)
	{
	}

}
