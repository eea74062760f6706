/*
 * Robolectric tests of location handling. A Before hook grants both location permissions and makes
 * the shadow LocationManager report a GPS fix. One test turns on the current-location filter and
 * checks the coordinates and distance the stub server receives for the browse list. The other
 * drives LocationCustomManager directly, with a shadow Geocoder naming the place. fix is called
 * again once the app is asking for a location, so a listener registered after the Before hook
 * still gets one.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** My location from Android's location service, named from the geonames database; zip and city calls. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void deviceInLosAngeles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix();
    }

    /** Android's location service reports a GPS fix in Los Angeles. */
    private static void fix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.06);
        here.setLongitude(-118.25);
        // The accuracy and both time stamps come from the current clocks, so the fix is current
        // rather than dated at zero.
        here.setAccuracy(3);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow manager keeps this as the last known location and passes it to listeners
        // registered at that moment.
        shadowOf(lm).simulateLocation(here);
    }

    @After
    public void forget() {
        CacheUtils.getInstance().clearFilterBean();
        App.saveUser(null);
    }

    @Test
    public void currentLocationFilterSearchesAroundTheDevice() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity main = Screens.launch();
        Screens.waitFor("first browse list", () -> Backend.server().store().lastRequest("get_browser_list") != null);
        // Clearing after the first list makes lastRequest below the search made with the
        // current-location filter.
        Backend.server().store().clearRequests();

        Activity filter = Screens.open("BrowseFilter");
        // The 450 ms pauses keep the two clicks outside the app's fast-click window.
        Thread.sleep(450);
        filter.findViewById(R.id.bsb_current_location).performClick();
        Thread.sleep(450);
        filter.findViewById(R.id.btnSearch).performClick();
        // Advances the main looper 600 ms so Browse's delayed search, scheduled after the refresh,
        // runs.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Sends the fix again now that the search is asking for a location, so a listener
        // registered after the Before hook also receives it.
        fix();

        Screens.waitFor("nearby list", () -> Backend.server().store().lastRequest("get_browser_list") != null
                && Screens.texts(main).contains("james"));
        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        // The coordinates reach the request formatted as given, 34.06 and -118.25.
        assertEquals("34.06", request.param("gps_lat"));
        assertEquals("-118.25", request.param("gps_lon"));
        // A gold member's default distance: 120 miles around the device.
        assertEquals("-11", request.param("distance"));
        // The list must leave liam out, showing that the location filter changed who is returned.
        assertFalse(Screens.texts(main).toString(), Screens.texts(main).contains("liam"));
    }

    /** Android's geocoder naming the device's place (instead of Google's servers). */
    @Implements(Geocoder.class)
    public static class LosAngelesGeocoder {
        /**
         * Returns the same single US address for any coordinates and ignores max.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setCountryCode("US");
            address.setCountryName("United States");
            address.setAdminArea("California");
            address.setLocality("Los Angeles");
            address.setPostalCode("90012");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = LosAngelesGeocoder.class)
    public void refreshedLocationIsNamedWithTheGeonamesIds() throws Exception {
        // A one-element array lets the lambda store the result, since locals a lambda captures
        // must be effectively final.
        LocationBean[] got = new LocationBean[1];

        // The update is requested first and the fix sent after, so the manager's listener is
        // registered when the location arrives.
        new LocationCustomManager().updateLocation((code, bean) -> got[0] = bean);
        fix();
        Screens.waitFor("my location", () -> got[0] != null);

        // Country and state come back as ids, not the geocoder's names, while the city keeps its
        // name.
        assertEquals("0", got[0].getCountry());
        assertEquals("5", got[0].getState());
        assertEquals("Los Angeles", got[0].getCity_name());
    }
}
