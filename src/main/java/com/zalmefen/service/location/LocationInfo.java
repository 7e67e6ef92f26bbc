package com.zalmefen.service.location;

import android.location.Location;
import android.location.LocationListener;

import com.zalmefen.service.StepManager;

/**
 * Hands each location fix to StepManager, which stores it with the steps.
 */
public class LocationInfo implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {
		StepManager.setLocation(location.getLatitude(), location.getLongitude());
	}
}
