package com.zalmefen.counter;

/**
 * Fixed-size ring of the last size values. add overwrites the oldest slot once index wraps to 0.
 */
public class MovingAverage {
	int[] values;
	int index;
	int size;
	boolean filled;
	
	public MovingAverage(int size) {
		this.size = size;
		reset();
	}
	
	public void reset() {
		values = new int[size];
		index = 0;
		filled = true; 
	}
	
	public void add(int value) {
		values[index] = value;
		index++;
		
		if (index >= size) {
			index = 0;
			filled = false;
		}
	}
	
	public double average() {
		int sync = 0;
		if (filled) {
			for (int i=0; i<=index; i++) {
				sync = sync + values[i];
			}
		} else {
			for (int i=0; i<size; i++) {
				sync = sync + values[i];
			}
			
		}
		
		// until the ring has wrapped, only the values added so far count
		return (double) sync*1.0/((filled ? index : size)*1.0);
	}
}
