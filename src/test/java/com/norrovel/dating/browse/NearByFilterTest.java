package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.browse.activity.NearByFilterActivity;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The NearByFilter page (the Nearby tab's REFINE): its sort and radius reach the Nearby list, which the server cuts to the radius. */
@RunWith(RobolectricTestRunner.class)
public class NearByFilterTest {

    @After
    public void forget() {
        CacheUtils.getInstance().clearFilterBean();
    }

    private static Store.Request lastNearby() {
        List<Store.Request> all = Backend.server().store().requests("get_browser_list");
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("1".equals(all.get(i).param("nearby_search"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Android's location service reports a GPS fix in Los Angeles. */
    private static void fix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.06);
        here.setLongitude(-118.25);
        here.setAccuracy(3);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
    }

    @Test
    public void sortAndRadiusChosenOnThePageReachTheNearbyList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix();
        Backend.signIn("emma", "emma1234");
        Activity main = Screens.launch();
        fix();
        Screens.waitFor("the first nearby list", () -> lastNearby() != null);
        Backend.server().store().clearRequests();

        Activity page = Screens.open("NearByFilter");
        assertTrue(page instanceof NearByFilterActivity);
        page.findViewById(R.id.rgNearBySort).findViewWithTag(2).performClick(); // newest
        page.findViewById(R.id.rgNearByDistance).findViewWithTag("-2").performClick(); // 10 miles
        page.findViewById(R.id.btnNearByFilterSave).performClick();
        fix();

        NearbyFragment nearby = find(((FragmentActivity) main).getSupportFragmentManager());
        Screens.waitFor("the refined nearby list", () -> lastNearby() != null && texts(nearby.getView()).contains("james"));
        Store.Request request = lastNearby();
        assertEquals("2", request.param("sort_by"));
        assertEquals("-2", request.param("custom_distance"));
        // james lives 5 miles from emma; liam (Austin) and noah (Vancouver) are out of the radius.
        List<String> texts = texts(nearby.getView());
        assertFalse(texts.toString(), texts.contains("liam") || texts.contains("noah"));
    }

    private static NearbyFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof NearbyFragment) {
                return (NearbyFragment) f;
            }
            NearbyFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
