/*
 * Plots four acceleration channels as downward traces against time. setData takes a flat array in
 * groups of five: channel one times ten, channels two to four, then a time step in ms. It turns
 * each channel into an x position around the centre line and finds the sample where the last
 * timeLimit seconds begin. onDraw draws the axes, a one-second grid, the threshold line and the
 * four traces from that sample, then elapsedTime in large text.
 */
package com.zalmefen.counter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalmefen.service.StepLogger;

import java.text.DecimalFormat;

public class StepPanel extends View {
	int startIndex;
	int endIndex;
	long lastUpdate;
	long elapsedTime;
	int firstShownIndex = 0;
	/**
	 * Seconds of samples that fill the height below the top axis.
	 */
	int timeLimit = 10;

	/**
	 * On the times-ten scale of channel one.
	 */
	float threshold = 130;

	/**
	 * data and series2 to series4 hold pixel x positions after setData, not readings; yValues
	 * holds each sample's time step in ms.
	 */
	float data[] = new float[0];
	float series2[] = new float[0];
	float series3[] = new float[0];
	float series4[] = new float[0];
	float yValues[] = new float[0];

	boolean enabled = true;
	Paint axisPaint;
	Paint thresholdPaint;
	Paint gridPaint;
	Paint series1Paint;
	Paint series2Paint;
	Paint series3Paint;
	Paint series4Paint;
	Paint labelPaint;
	Paint totalPaint;

	public StepPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		axisPaint = new Paint();
		axisPaint.setDither(true);
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setStrokeJoin(Paint.Join.ROUND);
		axisPaint.setStrokeCap(Paint.Cap.ROUND);
		axisPaint.setStrokeWidth(5);

		thresholdPaint = new Paint();
		thresholdPaint.setDither(true);
		thresholdPaint.setColor(Color.BLUE);
		thresholdPaint.setStyle(Paint.Style.STROKE);
		thresholdPaint.setStrokeJoin(Paint.Join.ROUND);
		thresholdPaint.setStrokeCap(Paint.Cap.ROUND);
		thresholdPaint.setStrokeWidth(5);

		gridPaint = new Paint();
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);

		labelPaint = new Paint();
		labelPaint.setColor(Color.BLUE);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setStrokeWidth(1);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(18);
		labelPaint.setAntiAlias(true);

		totalPaint = new Paint();
		totalPaint.setColor(Color.BLUE);
		totalPaint.setStyle(Paint.Style.FILL);
		totalPaint.setStrokeWidth(2);
		totalPaint.setTextAlign(Paint.Align.CENTER);
		totalPaint.setTextSize(72);
		totalPaint.setAntiAlias(true);

		series1Paint = new Paint();
		series1Paint.setColor(Color.RED);
		series1Paint.setStyle(Paint.Style.FILL);
		series1Paint.setStrokeWidth(3);
		series1Paint.setTextAlign(Paint.Align.CENTER);
		series1Paint.setTextSize(18);
		series1Paint.setAntiAlias(true);

		series2Paint = new Paint();
		series2Paint.setColor(Color.BLACK);
		series2Paint.setStyle(Paint.Style.FILL);
		series2Paint.setStrokeWidth(3);
		series2Paint.setTextAlign(Paint.Align.CENTER);
		series2Paint.setTextSize(18);
		series2Paint.setAntiAlias(true);

		series3Paint = new Paint();
		series3Paint.setColor(Color.GREEN);
		series3Paint.setStyle(Paint.Style.FILL);
		series3Paint.setStrokeWidth(3);
		series3Paint.setTextAlign(Paint.Align.CENTER);
		series3Paint.setTextSize(18);
		series3Paint.setAntiAlias(true);

		series4Paint = new Paint();
		series4Paint.setColor(Color.BLUE);
		series4Paint.setStyle(Paint.Style.FILL);
		series4Paint.setStrokeWidth(3);
		series4Paint.setTextAlign(Paint.Align.CENTER);
		series4Paint.setTextSize(18);
		series4Paint.setAntiAlias(true);
	}

	public void setWindow(int sIndex, int eIndex) {
		this.startIndex = sIndex;
		this.endIndex = eIndex;
	}

	public void setTimes(long eTime, long lastUpdate) {
		this.elapsedTime = eTime;
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Expects a length that is a multiple of five; a trailing partial group makes setData throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setData(float[] data) {
		int sampleCount = data.length/5;
		this.data = new float[sampleCount];
		this.series2 = new float[sampleCount];
		this.series3 = new float[sampleCount];
		this.series4 = new float[sampleCount];
		this.yValues = new float[sampleCount];

		// Uses the same trimming as onDraw, halved to the centre line. Before layout getWidth() is
		// 0, so c is 0, range is infinite and every point lands at x 0.
		int centreX = this.getWidth()-((this.getWidth()-40)%40);
		centreX /= 2;

		// ----------------
		// Normalization code
		// -----------------

		double dataMaxDelta = 1;
		double series2MaxDelta = 1;
		double series3MaxDelta = 1;
		double series4MaxDelta = 1;

		float c = centreX;
		// acceleration units per pixel
		double range = 14.7/c;

		for(int i=0; i<data.length; i+=5) {
			double delta = Math.abs((data[i]/10)-9.8);

			if (delta > dataMaxDelta) {
				dataMaxDelta = delta;
			}

			delta = Math.abs(data[i+1]-9.8);

			if (delta > series2MaxDelta) {
				series2MaxDelta = delta;
			}

			delta = Math.abs(data[i+2]-9.8);

			if (delta > series3MaxDelta) {
				series3MaxDelta = delta;
			}

			delta = Math.abs(data[i+3]-9.8);

			if (delta > series4MaxDelta) {
				series4MaxDelta = delta;
			}
		}

		dataMaxDelta = c/dataMaxDelta;
		series2MaxDelta = c/series2MaxDelta;
		series3MaxDelta = c/series3MaxDelta;
		series4MaxDelta = c/series4MaxDelta;

		int pl = 0;
		for(int i=0; i<data.length; i+=5) {
			// Channel one arrives times ten, so a raw 147 is placed as 14.7.
			double tin = data[i]/10.0;
			this.data[pl] = c + (float)((tin-9.8)/range);
			this.series2[pl] =  c + (float)((data[i+1]-9.8)/range);
			this.series3[pl] = c + (float)((data[i+2]-9.8)/range);
			this.series4[pl] = c + (float)((data[i+3]-9.8)/range);

			yValues[pl] = data[i+4];

			pl++;
		}

		// find where the last timeLimit seconds of samples begin
		float totalTime = 0;
		// Walks back summing time deltas until timeLimit seconds (10,000 ms) are covered. If the
		// samples never reach that, drawing starts at the first one.
		firstShownIndex = 0;
		// With 20 ms steps, 500 samples make 10,000 ms, so the trace starts 500 samples from the
		// end.
		for(int yL=yValues.length-1; yL>=0; yL--) {
			totalTime += yValues[yL];
			if (totalTime >= timeLimit*1000) {
				firstShownIndex = yL;
				break;
			}
		}
	}

	/**
	 * Returns the array itself, which holds channel one's pixel x positions rather than the
	 * readings passed to setData.
	 */
	public float[] getData() {
		return this.data;
	}

	@Override
	public void onDraw(Canvas canvas) {

		int cy = this.getHeight();
		int cx = this.getWidth();

		// margins - trimmers to fit width
		int centreX = cx-((cx-40)%40);
		centreX /= 2;

		int startW = 40;

		canvas.drawLine(startW, 40, startW, cy, axisPaint);

		// main bounding line
		canvas.drawLine(centreX, 40, centreX, cy, axisPaint);

		Path p = new Path();
		p.moveTo(centreX, 0);
		p.lineTo(centreX, 40);

		// threshold position draw
		float startPos = centreX;

		// threshold uses the same times-10 scale as the first channel, so 130 stands for 13.0, and
		// is placed on the readings' scale (see setData).
		float dif = (float)(((threshold/10.0)-9.8)/(14.7/centreX));
		startPos += dif;
		canvas.drawLine(startPos, 40, startPos, cy, thresholdPaint);

		DecimalFormat df = new DecimalFormat("0");
		// Vertical grid lines go every 40 px from x 80 while below cx - 40; the do-while always
		// draws the one at 80.
		int l = 80;
		do {
			canvas.drawLine(l, 40, l, cy, gridPaint);
			p = new Path();
			p.moveTo(l, 0);
			p.lineTo(l, 40);
			l += 40;
		} while (l < cx-40);

		canvas.drawLine(40, 40, cx-40, 40, axisPaint);

		// One band per second. Line n marks n seconds below the top axis, and the odd-numbered
		// lines get labels.
		float spacingVertical = (cy-40)/(timeLimit*1.0f);

		float startH = 40+spacingVertical;
		int counter = 1;
		float py = startH;
		do {
			canvas.drawLine(40, py, cx-40, py, gridPaint);
			
			if (counter % 2 != 0) {
				Path c = new Path();
				c.moveTo(10, py-40);
				c.lineTo(10, py+40);
				canvas.drawTextOnPath(counter+"", c, 0, 0, labelPaint);
			}
			counter++;
			py += spacingVertical;
		} while (py < cy-40);


		int length = data.length;

		if (data.length > cy-40) {
			length -= (cy-40);
			length += 40;
		}

		try {
			int index = firstShownIndex;
			float yPos = 40;
			// Pixels per ms: height 1040 gives 1000 / 10000 = 0.1, so a 20 ms step moves 2 px
			// down.
			float step = (cy-40)/((timeLimit*1.0f)*1000f);
			// Drawing starts at firstShownIndex, so only the last timeLimit seconds fill the
			// height.
			while (index < data.length-1) {
				// Each segment runs from sample index to index + 1 and drops by the later sample's
				// time step.
				float end = yValues[index+1]*step;
				canvas.drawLine(this.data[index], yPos, this.data[index+1], yPos+end, this.series1Paint);
				canvas.drawLine(this.series2[index], yPos, this.series2[index+1], yPos+end, this.series2Paint);
				canvas.drawLine(this.series3[index], yPos, this.series3[index+1], yPos+end, this.series3Paint);
				canvas.drawLine(this.series4[index], yPos, this.series4[index+1], yPos+end, this.series4Paint);
				index++;
				yPos += end;
			}
		} catch (Exception e) {
			StepLogger.error("onDraw", e);
		}

		p = new Path();
		// elapsedTime is written downward along x = cx - 80 in large text.
		p.moveTo(cx-80, 0);
		p.lineTo(cx-80, cy);
		canvas.drawTextOnPath(elapsedTime+"", p, 0, 0, totalPaint);
	}
	
	/**
	 * Uses the same times-ten scale as channel one; the line moves on the next draw.
	 */
	public void setThreshold(int value) {
		threshold = value;
	}
}
