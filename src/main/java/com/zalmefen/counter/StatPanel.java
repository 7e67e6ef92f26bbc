/*
 * Draws a step chart turned on its side. Each entry of values becomes one row, stacked down from
 * the top-left grid corner, and its x comes from its count scaled against maxX; all the rows are
 * joined into one polyline. setData parses the entries, builds tooltip text for each and resets
 * the selection. onDraw draws the grid and polyline, picks the point whose y is nearest the
 * previous selection, shifts it by any pending scrollStep, and draws a bubble whose text runs
 * vertically. Touches go to a PanelTouchListener, and gestureDetector wraps a
 * PanelGestureListener; both are given this view.
 */
package com.zalmefen.counter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import com.zalmefen.common.StepInfoValue;

import java.util.ArrayList;

public class StatPanel extends View {
	final GestureDetector gestureDetector;
	/**
	 * Rows to move the selection by on the next onDraw, positive toward later entries; onDraw
	 * applies it once and then sets it back to 0.
	 */
	int scrollStep = 0;
	/**
	 * The selection recorded by the previous onDraw. onDraw declares locals with the same names
	 * for the polyline, so it reaches these fields through this.
	 */
	float lastX = 40;
	float lastY = 40;
	float selectedX = 0;
	float selectedY = 0;
	ArrayList<Integer> values;
	ArrayList<String> tooltips = new ArrayList<String>();
	float average = 0;
	/**
	 * Most rows drawn, 24*60 = 1440 by default; setData replaces it with its totalPoints argument.
	 */
	private int maxPoints = 24*60;
	Paint gridPaint;
	Paint axisPaint;
	Paint strokePaint;
	Paint linePaint;
	Paint dotPaint;
	Paint dotCenterPaint;
	Paint labelPaint;
	Paint bigTextPaint;
	Paint tooltipPaint;
	Paint tooltipFillPaint;
	Paint tooltipBorderPaint;
	Paint cursorPaint;
	boolean showDot = true;
	String[] yLabels = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	String[] xLabels = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	/**
	 * Count that maps to the right edge of the grid; larger counts are drawn past that edge.
	 */
	private int maxX = 1000;
	int frameCount = 0;
	int textLineHeight;
	boolean ready = true;
	
	public StatPanel (Context context, AttributeSet attrs){
		super(context,attrs);
		
		values = new ArrayList<Integer>();
		
		gridPaint = new Paint();
        gridPaint.setDither(true);
        gridPaint.setColor(Color.DKGRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStrokeWidth(5);
        
        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(3);
        
        axisPaint = new Paint();
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(1);
        
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(3);
        
        dotCenterPaint = new Paint();
        dotCenterPaint.setColor(Color.WHITE);
        dotCenterPaint.setStyle(Paint.Style.FILL);
        dotCenterPaint.setStrokeWidth(2);
        dotCenterPaint.setAntiAlias(true);
        
        labelPaint = new Paint();
        labelPaint.setColor(Color.BLUE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(18);
        labelPaint.setAntiAlias(true);
        
        bigTextPaint = new Paint();
        bigTextPaint.setColor(Color.BLUE);
        bigTextPaint.setStyle(Paint.Style.FILL);
        bigTextPaint.setStrokeWidth(2);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        bigTextPaint.setTextSize(72);
        bigTextPaint.setAntiAlias(true);
        
        linePaint = new Paint();
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(3);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(18);
        linePaint.setAntiAlias(true);
        
        cursorPaint = new Paint();
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeWidth(10);
        cursorPaint.setTextAlign(Paint.Align.CENTER);
        cursorPaint.setTextSize(18);
        cursorPaint.setAntiAlias(true);
        
        tooltipPaint = new Paint();
        tooltipPaint.setColor(Color.BLUE);
        tooltipPaint.setStyle(Paint.Style.FILL);
        tooltipPaint.setStrokeWidth(3);
        tooltipPaint.setTextAlign(Paint.Align.LEFT);
        tooltipPaint.setTextSize(20);
        tooltipPaint.setAntiAlias(true);
        
        tooltipFillPaint = new Paint();
        tooltipFillPaint.setColor(Color.BLACK);
        tooltipFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tooltipFillPaint.setStrokeWidth(1);
        tooltipFillPaint.setTextAlign(Paint.Align.LEFT);
        tooltipFillPaint.setTextSize(2);
        tooltipFillPaint.setAntiAlias(true);
        
        tooltipBorderPaint = new Paint();
        tooltipBorderPaint.setColor(Color.BLACK);
        tooltipBorderPaint.setStyle(Paint.Style.STROKE);
        tooltipBorderPaint.setStrokeWidth(1);
        tooltipBorderPaint.setTextAlign(Paint.Align.LEFT);
        tooltipBorderPaint.setTextSize(2);
        tooltipBorderPaint.setAntiAlias(true);
        
        setLongClickable(true);
        
        Paint.FontMetrics fm = tooltipPaint.getFontMetrics();
        // Height from the font's top to its descent, rounded up, plus 2 px of gap between lines.
        textLineHeight = (int) (Math.ceil(fm.descent - fm.top)+2);
        
        setOnTouchListener(new PanelTouchListener(this));
        
        String[] samples = new String[10];
        
        for(int i=0; i<samples.length; i++)
        	samples[i] = (102+i) +"@110@sample\n sample next line \n sample next line";
        
		gestureDetector = new GestureDetector(new PanelGestureListener(this));
	}
	
	/**
	 * Fills a rounded box with a gradient and a pointer to the selected point, then strokes its
	 * outline. The box sits right of the point when onRight, and below it when onTop, else above
	 * it. textWidth and textHeight are its x and y extents.
	 */
	private void drawBubble(Canvas canvas, int textWidth, int textHeight, int marginX, int marginY, boolean onRight, boolean onTop) {
		float x, y, x1, y1;
		// y positions where the arrow leaves the bubble
		float cy1, cy2;
		Path.Direction direction;
		
		if (onRight) {
			if (onTop) {
				x = selectedX + marginX;
				y = selectedY + marginY;
				x1 = x + textWidth;
				y1 = y + textHeight;
				cy1 = y + 30;
				cy2 = y + 60;
				direction = Path.Direction.CW;
			}
			else {
				x = selectedX + marginX;
				y = selectedY - marginY - textHeight;
				x1 = x + textWidth;
				y1 = y + textHeight;
				cy1 = y1 - 30;
				cy2 = y1 - 60;
				direction = Path.Direction.CW;
			}
		}
		else {
			if (onTop) {
				x = selectedX - marginX - textWidth;
				y = selectedY + marginY;
				x1 = x + textWidth;
				y1 = y + textHeight;
				cy1 = y + 60;
				cy2 = y + 30;
				direction = Path.Direction.CCW;
			}
			else {
				x = selectedX - marginX - textWidth;
				y = selectedY - marginY - textHeight;
				x1 = x + textWidth;
				y1 = y + textHeight;
				cy1 = y1 - 30;
				cy2 = y1 - 60;
				direction = Path.Direction.CCW;
			}
		}
		
		// the arrow starts on the bubble side facing the selected point
		float cx;
		
		// CCW is only chosen for boxes left of the point, so the pointer base sits on the right
		// edge x1 there and on the left edge x otherwise. It spans 30 to 60 px in from the box
		// edge nearest the point.
		if (direction == Path.Direction.CCW) {
			cx = x1;
		}
		else {
			cx = x;
		}
		
		Path p = new Path();
		if (direction == Path.Direction.CCW) {
			p.addRoundRect(new RectF(x, y, x1, y1), 10, 10, Path.Direction.CCW);
		}
		else {
			p.addRoundRect(new RectF(x, y, x1, y1), 10, 10, Path.Direction.CW);
		}
		
		p.moveTo(cx, cy1);
		p.lineTo(selectedX, selectedY);
		p.lineTo(cx, cy2);
		p.close();
		// The gradient runs diagonally from white at the box's top-left to light grey at its
		// bottom-right, mirrored beyond that.
		LinearGradient lg = new LinearGradient(x, y, x1, y1, Color.WHITE, Color.LTGRAY, android.graphics.Shader.TileMode.MIRROR);
		
		tooltipFillPaint.setShader(lg);
		
		canvas.drawPath(p, tooltipFillPaint);
		canvas.drawPath(p, tooltipBorderPaint);
	}
	
	/**
	 * Writes each line along a downward vertical path, stepping right by textLineHeight per line
	 * so the lines stand side by side. Walking the array from its end puts the first line
	 * rightmost. That is the side the glyph tops face when text runs downward, so it reads first.
	 */
	private void drawLabels(Canvas canvas, String[] labels, int textWidth, int textHeight, int marginX, int marginY, boolean onRight, boolean onTop) {
		float x, y, y1, dx, dy, dy1;
		
		if (onRight) {
			if (onTop) {
				x = selectedX + marginX;
				y = selectedY + marginY;
				y1 = y + textHeight;
				dx = x;
				dy = y;
				dy1 = y1;
			}
			else {
				x = selectedX + marginX;
				y = selectedY - marginY - textHeight;
				y1 = y + textHeight;
				dx = x;
				dy = y;
				dy1 = y1;
			}
		}
		else {
			if (onTop) {
				x = selectedX - marginX - textWidth;
				y = selectedY + marginY;
				y1 = y + textHeight;
				dx = x;
				dy = y;
				dy1 = y1;
			}
			else {
				x = selectedX - marginX - textWidth;
				y = selectedY - marginY - textHeight;
				y1 = y + textHeight;
				dx = x;
				dy = y;
				dy1 = y1;
			}
		}
		
		
		for (int i=labels.length-1; i>=0; i--) {
			String s = labels[i];
			Path p = new Path();
			p.moveTo(dx, dy);
			p.lineTo(dx, dy1);
			canvas.drawTextOnPath(s, p, 5, -5, tooltipPaint);
			dx += textLineHeight;
		}
		
	}
	
	/**
	 * Each entry is a count, an '@', then free text. The tooltip puts the count, the distance with
	 * its unit, and the text after the '@' on separate lines. An entry without an '@' throws
	 * StringIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException.
	 */
	public void setData(String[] list, StepInfoValue parent, int totalPoints) {
		maxPoints = totalPoints;
		// Step length / 100 is used as metres per step: 1500 steps at step length 75 give
		// round(1125) / 1000 = 1.125.
		double stepLength = parent.getCfgStepLength()/100.0;
		String unit = "(km)";
		
		if (parent.isCfgIsMile()) { // convert to miles
			// 0.621 miles per kilometre, so the metres computed below become thousandths of a
			// mile.
			stepLength *= 0.621;  
			unit = "(mile)";
		}
		
		values.clear();
		tooltips.clear();
		
		int total = 0;
		average = 0;
		int v;
		
		for (int i=0; i<list.length; i++) {
			v = Integer.parseInt(list[i].substring(0, list[i].indexOf("@")));
			values.add(v);
			tooltips.add(v + "\n" + ((float)Math.round(v*stepLength)/1000) + unit + "\n" + list[i].substring(list[i].indexOf("@")+1));
			total += v;
		}
		// Integer division: counts 3 and 4 give 7/2 = 3. An empty list divides by zero and throws
		// ArithmeticException.
		this.average = total/list.length;
		// Moving the remembered selection to (40, 40) makes the next onDraw select the first row,
		// whose y is 40.
		this.scrollStep = 0;
		this.lastX = 40;
		this.lastY = 40;
		
		this.selectedX = 0;
		this.selectedY = 0;
		
	}
	
	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}
	
	public void setShowDot(boolean showDot) {
		this.showDot = showDot;
	}
	
	public void setX_Labels(String[] labels) {
		this.xLabels = labels;
	}
	
	public void setY_Labels(String[] labels) {
		this.yLabels = labels;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		frameCount++;
        int cy = this.getHeight();
        int cx = this.getWidth();
        
        // Trims the width so the grid from x 40 to rightMargin is a multiple of 40 px: cx 1010
        // gives 1010 - (970 % 40) = 1000.
        int rightMargin = cx-((cx-40)%40);
        
        int bottomMargin = cy-40;
		
		// draw Y axis
		canvas.drawLine(40, 40, 40, bottomMargin, gridPaint);
		
		// vertical lines with the X labels on top
		if (xLabels.length > 0) {
			int spacingXlabels = (rightMargin-40)/xLabels.length;
			float px = 40;
			
			for (String curLabel: xLabels) {
				canvas.drawLine(px, 40, px, bottomMargin, axisPaint);
				Path path = new Path();
				// Each label is written downward along x = px, in the 40 px strip above the grid.
				path.moveTo(px, 0);
				path.lineTo(px, 40);
            	canvas.drawTextOnPath(curLabel, path, 0, 0, this.labelPaint);
				px += spacingXlabels;
			}
		}
		
		// draw X axis
		canvas.drawLine(40, 40, rightMargin, 40, gridPaint);
		
		// draw horizontal lines with the Y labels
		if (yLabels.length > 0) {
			float py = 40;
			float spacingYLabels = (bottomMargin-40)/(float)yLabels.length;
			
			for (String curLabel: yLabels) {
				canvas.drawLine(40, py, rightMargin, py, axisPaint);
				Path path = new Path();
				path.moveTo(10, py-40);
				path.lineTo(10, py+40);
				canvas.drawTextOnPath(curLabel, path, 0, 0, this.labelPaint);
				py += spacingYLabels;
			}
		}

		// This reduces to grid height divided by the number of rows. Height 600 gives bottomMargin
		// 560, so 1440 rows over 520 px step about 0.36 px each.
		float spacingVert0 = (float) (this.values.size()/(yLabels.length+0.0));
        float spacingVert = (float) ((bottomMargin-40)/(yLabels.length+0.0))/spacingVert0;
        
        // Pixels per count: a grid 960 px wide with maxX 1000 gives 0.96, so a count of 500 sits
        // at x 40 + 480 = 520.
        double horzRatio = (rightMargin-40)/ (maxX*1.0);
        
        float[] valuesStartsW = new float[values.size()];
        float[] valuesEndsW = new float[values.size()];
		
		int startW = 40;
		
		// ensure we do not run out of bounds
		int loopPoints = maxPoints;
		if (values.size() < loopPoints)
			loopPoints = values.size();

		float startH = 40, nextW;

		// The polyline starts at the grid corner (40, 40), so the first segment runs from there to
		// the first point.
		float lastX = startW, lastY=startH;
		// main loop
		for(int i=0; i<loopPoints; i++) {

			int t1 = values.get(i);
			nextW = (float)(40 + (t1 * horzRatio));

			canvas.drawLine(lastX, lastY, nextW, startH, linePaint);

			// The dot marks the previous point, and only where the next point moves sideways, so a
			// run of equal counts gets one dot at its last row.
			if (this.showDot && nextW != lastX) {
				canvas.drawCircle(lastX, lastY, 5, dotPaint);
				canvas.drawCircle(lastX, lastY, 2, dotCenterPaint);
			}
			valuesStartsW[i] = nextW;
			valuesEndsW[i] = startH;
			startH+= spacingVert;

			lastX = nextW;
			lastY = valuesEndsW[i];
		}

		// pick the point closest to the previous selection
        int selectedIndex = 0;

        // The bound starts as the gap between selectedY and lastY and narrows with each match; <=
        // lets a later point at equal distance win. If no point is within the bound, selectedX and
        // selectedY keep their old values and selectedIndex stays 0.
        for (int g=0; g<valuesStartsW.length; g++) {
        	if (Math.abs(valuesEndsW[g]-this.lastY) <= Math.abs(this.selectedY-this.lastY)) {
        		selectedY = valuesEndsW[g];
        		selectedX = valuesStartsW[g];
        		selectedIndex = g;
        	}
        }
        
        // do scrolls
        if (scrollStep > 0) {
        	 // A scroll that would pass either end is dropped, not clamped: index 5 with
        	 // scrollStep 3 among 7 points stays at 5.
        	 if (scrollStep+selectedIndex < valuesStartsW.length) {
        		 selectedY = valuesEndsW[scrollStep+selectedIndex];
        		 selectedX = valuesStartsW[scrollStep+selectedIndex];
        		 selectedIndex+=scrollStep;
        	 }
        	 
        }
        else if (scrollStep < 0) {
	       	 if (scrollStep+selectedIndex >= 0) {
	       		   selectedY = valuesEndsW[scrollStep+selectedIndex];
	       		   selectedX = valuesStartsW[scrollStep+selectedIndex];
	       		   selectedIndex+=scrollStep;
	       	 }    	 
        }
        
        this.lastX = selectedX;
        this.lastY = selectedY;
        
        scrollStep = 0;

        // draw selected area
        try {
	        cursorPaint.setColor(Color.BLUE);
	        cursorPaint.setStyle(Paint.Style.FILL);
	        canvas.drawPoint(selectedX, selectedY, cursorPaint);
			
			// With no rows, tooltips.get throws IndexOutOfBoundsException and the catch below
			// skips the bubble.
			String[] stArr = (tooltips.get(selectedIndex)+"\n").split("\n");

	        ArrayList<String> drawSt = new ArrayList<String>();
	        
	        for (int i=0; i<stArr.length; i++) {
	        	String line = stArr[i].trim();
	        	
	        	// Long lines are split on spaces into pieces, and a piece is closed when the next
	        	// word would push it past 25 characters. A single longer word stays whole. Three
	        	// 10-letter words give the first two words (22 characters with trailing spaces),
	        	// then the third.
	        	if (line.length() > 25 ) {

	        		// wrap lines longer than 25 characters
	        		line += " ";
	        		
	        		String[] stArr2 = line.split(" ");
	        		
	        		StringBuffer currentLine = new StringBuffer();
	        		for(int jk=0; jk<stArr2.length; jk++) {
	        			String curString = stArr2[jk];
	        			if (currentLine.length()+curString.length() > 25) {
	        				drawSt.add(currentLine.toString());
	        				currentLine = new StringBuffer();
	        			}
	        			
	        			currentLine.append(curString).append(" ");
	        		}
	        		
	        		drawSt.add(currentLine.toString());
	        		
	        	} else  {
	        		if (line.trim().length() > 0) 
	        			drawSt.add(line);
	        	}
	        }
			 
			// The bubble goes right unless x is past (cx - 40) / 2, and below unless y is past (cy
			// - 40) / 2, so it opens toward the middle of the view.
			boolean onRight = true;
			if (selectedX > (cx-40)/2) {
				onRight = false;
			}
			
			boolean onTop = true;
			if (selectedY > (cy-40)/2) {
				onTop = false;
			}
		
			float maxTextWidth = 0;
			for (int f=0; f<drawSt.size(); f++) {
				float c = tooltipPaint.measureText(drawSt.get(f));
				
				if (c > maxTextWidth) {
					maxTextWidth = c;
				}
			}
			
			String[] outStr = drawSt.toArray(new String[drawSt.size()]);
			
			// rHeight becomes the box's on-screen width and rWidth its height. At least 100 px
			// tall, the box always contains the pointer base that spans 30 to 60 px in.
			int rHeight = (outStr.length * textLineHeight);
			int rWidth = ((int)Math.ceil(maxTextWidth)+10);
			
			if (rWidth < 100) {
				rWidth = 100;
			}
			
			if (rHeight < 50) {
				rHeight = 50;
			}
			
			// text runs vertically, so the lines stack along x and the text length runs along y
			drawBubble(canvas, rHeight, rWidth, 30, 30, onRight, onTop);
			
			drawLabels(canvas, outStr, rHeight, rWidth, 30, 30, onRight, onTop);
		} catch (Exception e) {
			// nothing to show when there is no data for the selection
		}
	}
}
