/*
 * Holds the last size integers in a fixed array used as a ring. add writes at index and wraps it
 * to 0, and average divides by the count added so far until the first wrap, then by size.
 */
package com.zalmefen.counter;

public class MovingAverage {
	int[] values;
	int index;
	int size;
	boolean filling;
	
	public MovingAverage(int size) {
		this.size = size;
		reset();
	}
	
	public void reset() {
		values = new int[size];
		index = 0;
		filling = true; 
	}
	
	public void add(int value) {
		values[index] = value;
		index++;
		
		if (index >= size) {
			index = 0;
			filling = false;
		}
	}
	
	public double average() {
		int sum = 0;
		if (filling) {
			for (int i=0; i<=index; i++) {
				sum = sum + values[i];
			}
		} else {
			for (int i=0; i<size; i++) {
				sum = sum + values[i];
			}
			
		}
		
		// until the ring has wrapped, only the values added so far count
		return sum*1.0/(filling ? index : size);
	}
}
