/*
 * Holds a location value, a step count and a last date-time string, and converts them to and from
 * one "#"-separated string.
 */
package com.zalmefen.common;

import com.zalmefen.service.c.b;

public class MapInfo {

	b locationInfo;
	int steps;
	String lastDateTime;
	
	public static MapInfo fromValue(String value) {
		// toValue writes three parts plus a trailing "#", which split drops; fewer than three
		// parts or a non-numeric step count makes this throw.
		String a[] = value.split("#");
		MapInfo info= new MapInfo();
		info.setLocationInfo(b.b(a[0]));
		info.setSteps(Integer.parseInt(a[1]));
		info.setLastDateTime(a[2]);
		return info;
	}
	
	public String getLastDateTime() {
		return lastDateTime;
	}
	
	public b getLocationInfo() {
		return locationInfo;
	}
	
	public int getSteps() {
		return steps;
	}
	
	public void setLastDateTime(String lastDateTime) {
		this.lastDateTime = lastDateTime;
	}
	
	public void setLocationInfo(b locationInfo) {
		this.locationInfo = locationInfo;
	}
	
	public void setSteps(int steps) {
		this.steps = steps;
	}
	
	public String toValue() {
		
		
		StringBuffer sb = new StringBuffer();
		sb.append(locationInfo.d()).append("#").append(steps).append("#").append(lastDateTime).append("#");
		return sb.toString();
	}
}
