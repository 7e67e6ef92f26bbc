package com.zalmefen.counter;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps the last fix and shows its place name under the figures.
 */
class LocationUpdater implements LocationListener
{
    final IStepActivity activity;

    LocationUpdater(final IStepActivity activity)
    {
        this.activity = activity;
    }

    public void onLocationChanged(final Location location)
    {
        IStepActivity.lastLocation = location;

        activity.updateLocationName();

        ViewManager.getLocationText().setText(IStepActivity.placeName);
    }
}
