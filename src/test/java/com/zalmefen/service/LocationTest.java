package com.zalmefen.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zalmefen.common.StepJson;
import com.zalmefen.counter.AppHost;
import com.zalmefen.counter.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Location on (the default): a fix reaches the main screen as a place name and the service's
 * StepManager, which stores it with the steps of the minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.Places.class)
public class LocationTest
{
    /** The geocoder's answer for every new Geocoder (Robolectric's keeps one per instance). */
    @Implements(Geocoder.class)
    public static class Places
    {
        @Implementation
        protected List<Address> getFromLocation(final double lat, final double lng, final int max)
        {
            final Address place = new Address(Locale.US);
            place.setFeatureName("Riverside Park");
            place.setLatitude(lat);
            place.setLongitude(lng);
            return Collections.singletonList(place);
        }
    }

    @Test
    public void fixShowsThePlaceNameAndIsStoredWithTheSteps() throws Exception
    {
        final AppHost host = AppHost.start();
        final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-73.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppHost.idle();
        assertEquals("Riverside Park", ViewManager.getLocationText().getText().toString());

        host.walk(10, 14f);
        // the minute ends: set its start back one minute
        IStepLocalService.stepManager.lastMinute--;
        host.walk(1, 14f);

        final StepJson stored = IStepLocalService.stepManager.queryRecords(true, 0, 10);
        int steps = 0;
        for (int i = 0; i < stored.getSize(); i++) {
            assertEquals("40.5#-73.25", stored.la_loArray.get(i));
            steps += Integer.parseInt(stored.stepArray.get(i));
        }
        assertEquals(10, steps);
    }
}
