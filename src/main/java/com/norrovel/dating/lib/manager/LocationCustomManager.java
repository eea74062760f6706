/*
 * Gets the device position through the yayandroid location library and turns it into a
 * LocationBean for one caller-supplied callback. getGPS returns coordinates only, and
 * updateLocation also returns country, state, city and postal code. Each request stores the
 * callback, starts a 5-second timer that reports failure if no fix arrives, and asks the library
 * for a location. For a full lookup, the Android Geocoder runs on a background thread; if it finds
 * no country id, finds no addresses or throws, a RestClient call parses a JSON geocoding reply
 * instead. The result code is 0 in every path, and a null bean means failure.
 */
package com.norrovel.dating.lib.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustomManager {

    /**
     * Set on each request and read when the fix arrives: true skips the address lookup and returns
     * only raw coordinates.
     */
    private boolean justNeedGPS = false;

    /**
     * Platform listener that obtainLocation registers for gps and network updates; all four
     * callbacks are empty, so those updates are not read here.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Failure type passed to onLocationFailed when the timeout fires.
     */
    private static final int MSG_LOCATION_CALL = 1;
    /**
     * Latest server geocoding request, kept so clearUpdates can cancel it.
     */
    private Call call;
    /**
     * Timeout in milliseconds: 5 * 1000 = 5000, so five seconds pass between startTimer and a
     * forced failure.
     */
    private final static int OVERTIME = 5 * 1000;

    private TimerTask timerTask;
    private Timer timer;


    public LocationCustomManager() {
        init();
    }

    /**
     * Schedules the one-shot timeout, and does nothing unless init has created both the timer and
     * the task.
     */
    private void startTimer() {
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, OVERTIME);
        }
    }

    /**
     * Cancels both the Timer and its pending task as soon as the library answers, so the timeout
     * cannot report a second result.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Runs once from the constructor and builds the timeout task, the library listener and the
     * library manager, so each LocationCustomManager has its own timer and library manager.
     */
    private void init() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread. Posting to App's handler moves the
                // failure report onto that handler's thread, and yayLocationListener is read
                // there, so the timeout does nothing if an earlier answer already nulled it.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (yayLocationListener != null) {
                            yayLocationListener.onLocationFailed(MSG_LOCATION_CALL);
                        }
                    }
                });
            }
        };

        // Platform LocationManager used by obtainLocation, checkLocation and getLastKnownLocation.
        locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

        yayLocationListener = new com.yayandroid.locationmanager.listener.LocationListener() {
            @Override
            public void onProcessTypeChanged(int processType) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // The timeout is stopped first so it cannot report a failure after this fix.
                cancelTimer();
                // A null callback means no request was made or clearCallback ran; a null library
                // manager means this listener has already answered once.
                if (tempCallback == null || yayLocationManager == null) {
                    return;
                }
                if (location == null) {
                    tempCallback.onLocationCustomManagerCallBack(0, null);
                } else {
                    // getGPS path: the coordinates become strings by concatenation (latitude 51.5
                    // gives "51.5"), and no other field is filled.
                    if (justNeedGPS) {
                        LocationBean locationBean = new LocationBean();
                        locationBean.setGps_longitude(location.getLongitude() + "");
                        locationBean.setGps_latitude(location.getLatitude() + "");
                        tempCallback.onLocationCustomManagerCallBack(0, locationBean);
                    } else {
                        // updateLocation path: the callback is answered later, from the Geocoder
                        // thread or the server request, not here.
                        updateToLocationFromGeo(location, tempCallback);
                    }
                }
                // Dropping the library manager and the listener after the first answer makes any
                // later fix or failure for this listener return early at the null check above.
                if (yayLocationManager != null) {
                    yayLocationManager.cancel();
                    yayLocationManager = null;
                }
                yayLocationListener = null;
            }

            @Override
            public void onLocationFailed(int type) {
                Loger.e("定位失败" + type);
                cancelTimer();
                if (tempCallback == null || yayLocationManager == null) {
                    return;
                }
                // A library failure and the timeout both end the same way: a null bean with code
                // 0.
                tempCallback.onLocationCustomManagerCallBack(0, null);
                if (yayLocationManager != null) {
                    yayLocationManager.cancel();
                    yayLocationManager = null;
                }
                yayLocationListener = null;
            }

            @Override
            public void onPermissionGranted(boolean alreadyHadPermission) {
                Loger.e("onPermissionGranted");
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Loger.e("onStatusChanged=" + s);
            }

            @Override
            public void onProviderEnabled(String s) {
                Loger.e("onProviderEnabled=" + s);
            }

            @Override
            public void onProviderDisabled(String s) {
                Loger.e("onProviderDisabled=" + s);
            }
        };

        // One-shot configuration: keepTracking(false) asks for a single location. Google Play
        // Services is tried first, ignoring its last known location and waiting 2000 ms, with
        // fallback to the platform providers enabled.
        LocationConfiguration awesomeConfiguration = new LocationConfiguration.Builder()
                .keepTracking(false)
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(true)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(true)
                        .ignoreLastKnowLocation(true)
                        .setWaitPeriod(2000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(2000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(2000)
                        .setWaitPeriod(2, 3000)
                        .setWaitPeriod(3, 3000)
                        .build())
                .build();

        // The listener built above is registered here, so every fix or failure from this manager
        // goes through it.
        yayLocationManager = new com.yayandroid.locationmanager.LocationManager.Builder(App.getInstance().getApplicationContext())
                .configuration(awesomeConfiguration)
                .notify(yayLocationListener)
                .build();
    }

    private com.yayandroid.locationmanager.listener.LocationListener yayLocationListener;
    private com.yayandroid.locationmanager.LocationManager yayLocationManager;

    /**
     * Single callback slot: a new request overwrites it, so only the most recent caller is
     * answered.
     */
    private onLocationCustomManagerInterface tempCallback;

    @SuppressLint("MissingPermission")
    public void updateLocation(onLocationCustomManagerInterface callback) {
        this.tempCallback = callback;
        justNeedGPS = false;
        // The 5-second timeout starts before the library request, so it limits the wait for the
        // first fix.
        startTimer();
        yayLocationManager.get();
    }

    /**
     * A fix or timeout that arrives after this stops at the null check instead of calling a stale
     * receiver. A Geocoder or server lookup that has already started keeps its own reference to
     * the callback.
     */
    public void clearCallback() {
        tempCallback = null;
    }

    public void getGPS(onLocationCustomManagerInterface callback) {
        // The flag is reset on every request because it is shared by the instance and read only
        // when the fix arrives.
        this.tempCallback = callback;
        justNeedGPS = true;
        startTimer();
        yayLocationManager.get();
    }

    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int resultCode, LocationBean mlocation);
    }

    private LocationManager locationManager;

    /**
     * Picks the best enabled platform provider for coarse accuracy and returns its last known
     * location. It also subscribes locationListener to gps and network updates on the main looper,
     * with no minimum time and a 1-metre minimum distance.
     */
    @SuppressLint("MissingPermission")
    private Location obtainLocation() {
        Location location;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setSpeedRequired(false);//不要求速度
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_HIGH);//高功耗

        //从可用的位置提供器中，匹配以上标准的最佳提供器
        String provider = locationManager.getBestProvider(criteria, true);

        // When no enabled provider matches the criteria, the name is empty and the method returns
        // null without subscribing.
        if (TextUtils.isEmpty(provider)) {
            location = null;
        } else {
            location = locationManager.getLastKnownLocation(provider);

            if (checkLocation("gps")) {
                locationManager.requestLocationUpdates("gps", 0, 1, locationListener, Looper.getMainLooper());
            }
            if (checkLocation("network")) {
                locationManager.requestLocationUpdates("network", 0, 1, locationListener, Looper.getMainLooper());
            }
        }

        return location;
    }


    /**
     * Reports whether a provider with exactly this name exists among all providers, enabled or
     * not, and prints each name it checks.
     */
    private boolean checkLocation(String gps) {
        List<String> list = locationManager.getAllProviders();
        boolean bfind = false;
        for (String c : list) {
            System.out.println("LocationManager provider:" + c);
            if (c.equals(gps)) {
                bfind = true;
                break;
            }
        }
        return bfind;
    }


    /**
     * Among the enabled providers' last known fixes, keeps the one with the smallest accuracy
     * radius; for example, 30 m from network beats 50 m from gps. Returns null when no provider
     * has a fix.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Reverse-geocodes on a new thread because Geocoder.getFromLocation blocks; it asks for up to
     * 10 addresses in US English and merges them into one bean.
     */
    private void updateToLocationFromGeo(final Location location, final onLocationCustomManagerInterface mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Geocoder geo = new Geocoder(App.getInstance(), Locale.US);
                try {
                    List<Address> addresses = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                    final LocationBean locationBean = new LocationBean();
                    locationBean.setGps_latitude(location.getLatitude() + "");
                    locationBean.setGps_longitude(location.getLongitude() + "");

                    if (addresses != null && addresses.size() > 0) {
                        for (Address address : addresses) {
                            Loger.e("api定位-" + addresses.toString());
                            // Country code and country name come from the first address that has
                            // them; later addresses cannot overwrite them.
                            if (TextUtils.isEmpty(locationBean.getCountry_short_name()) && !TextUtils.isEmpty(address.getCountryCode())) {
                                locationBean.setCountry_short_name(address.getCountryCode());
                            }
                            if (TextUtils.isEmpty(locationBean.getCountry_name()) && !TextUtils.isEmpty(address.getCountryName())) {
                                locationBean.setCountry_name(address.getCountryName());
                            }
                            // The id lookup repeats for each address while the stored id is empty,
                            // so it can pick up a country name found by a later address.
                            if (TextUtils.isEmpty(locationBean.getCountry())) {
                                String countryId = MustacheData.getCountryIDByName(App.getInstance(), locationBean.getCountry_name());
                                locationBean.setCountry(countryId);
                            }
                            // State and city are overwritten by every address that has them, so
                            // the last such address wins.
                            if (!TextUtils.isEmpty(address.getAdminArea())) {
                                locationBean.setState(address.getAdminArea());
                                locationBean.setState_short_name(address.getAdminArea());
                                locationBean.setState_name(address.getAdminArea());
                            }
                            if (!TextUtils.isEmpty(address.getLocality())) {
                                locationBean.setCity_name(address.getLocality());
                            }
                            // The longest postal code is kept. For example, "94103" followed by
                            // "94103-1234" keeps the second, and a later code of equal length does
                            // not replace the first.
                            if (!TextUtils.isEmpty(address.getPostalCode())) {
                                if (TextUtils.isEmpty(locationBean.getZip_code())) {
                                    locationBean.setZip_code(address.getPostalCode());
                                } else {
                                    if (locationBean.getZip_code().length() < address.getPostalCode().length()) {
                                        locationBean.setZip_code(address.getPostalCode());
                                    }
                                }
                            }
                        }
                        // With a country id, the state name is replaced by the id MustacheData
                        // maps it to; without a country id, the zip code is cleared.
                        if (!TextUtils.isEmpty(locationBean.getCountry())) {
                            locationBean.setState(MustacheData.getStateID(App.getInstance(), locationBean.getCountry(), locationBean.getState()));
                        } else {
                            locationBean.setZip_code("");
                        }
                        // The zip code is blanked whenever the country is empty, so in effect the
                        // country id decides success. Otherwise the server lookup runs, and its
                        // request starts from this background thread.
                        if (!TextUtils.isEmpty(locationBean.getCountry()) || !TextUtils.isEmpty(locationBean.getZip_code())) {
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, locationBean);
                                }
                            });
                        } else {
                            updateToNewLocation(location, mCallback);
                        }
                    } else {
                        // No addresses: fall back to the server request, posted to the handler
                        // thread.
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateToNewLocation(location, mCallback);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any Geocoder error, for example an IOException when the service cannot be
                    // reached, leads to the same server fallback.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateToNewLocation(location, mCallback);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Server fallback: sends the coordinates through RestClient and parses a Google-style
     * geocoding reply (status, results, address_components, geometry). A null location returns
     * without calling the callback at all.
     */
    private void updateToNewLocation(Location location, final onLocationCustomManagerInterface mCallback) {
        if (null != location) {
            //获取纬度
            double latitude = location.getLatitude();
            //获取经度
            double longitude = location.getLongitude();
            call = RestClient.updateNewLocation(latitude, longitude);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure gives the caller a null bean on the handler thread.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Loger.d("定位请求-" + response.body());
                        JSONObject object = new JSONObject(response.body().string());
                        // Any status other than OK skips parsing and logs error_message. If
                        // error_message is missing, a JSONException is thrown, and both cases end
                        // in the null result below.
                        if ("OK".equals(object.getString("status"))) {
                            JSONArray address_components = object.getJSONArray("results");
                            JSONArray location = null;
                            // Takes the address_components of the first result whose types contain
                            // "locality". The check is a substring match on the array's string
                            // form.
                            for (int i = 0; i < address_components.length(); i++) {
                                if (address_components == null ) {
                                    break;
                                }
                                JSONObject tempObject = address_components.getJSONObject(i);
                                String types = tempObject.getString("types");
                                if (types.contains("locality")) {
                                    location = tempObject.getJSONArray("address_components");
                                    break;
                                }
                            }
                            // With no locality result the array is empty, so the bean gets no
                            // address fields and, lacking a country, is nulled below.
                            if (location == null) {
                                location = new JSONArray();
                            }
                            LocationBean locationBean = new LocationBean();
                            for (int i = 0; i < location.length(); i++) {
                                JSONObject temp = location.getJSONObject(i);
                                // Branches are tested in order, so an entry whose types include
                                // country is treated as a country. The substring match also lets
                                // "locality" match "sublocality".
                                if (temp.getString("types").contains("country")) {
                                    locationBean.setCountry_name(temp.getString("long_name"));
                                    locationBean.setCountry_short_name(temp.getString("short_name"));
                                    String countryId = MustacheData.getCountryIDByName(App.getInstance(), locationBean.getCountry_name());
                                    locationBean.setCountry(countryId);
                                } else if (temp.getString("types").contains("administrative_area_level_1")) {
                                    locationBean.setState(temp.getString("long_name"));
                                    locationBean.setState_short_name(temp.getString("short_name"));
                                    locationBean.setState_name(temp.getString("long_name"));
                                } else if (temp.getString("types").contains("locality")) {
                                    locationBean.setCity_name(temp.getString("long_name"));
                                } else if (temp.getString("types").contains("postal_code")) {
                                    locationBean.setZip_code(temp.getString("long_name"));
                                }
                            }
                            if (!TextUtils.isEmpty(locationBean.getCountry())) {
                                locationBean.setState(MustacheData.getStateID(App.getInstance(), locationBean.getCountry(), locationBean.getState()));
                            } else {
                                locationBean.setZip_code("");
                            }
                            // Coordinates come from the first result's geometry, not the device
                            // fix. An empty results array throws JSONException here, which ends in
                            // the null result.
                            JSONObject gpsll = object.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            locationBean.setGps_latitude(gpsll.getString("lat"));
                            locationBean.setGps_longitude(gpsll.getString("lng"));
                            // A bean with neither a country id nor a zip code counts as a failed
                            // lookup and is reported as null.
                            if (TextUtils.isEmpty(locationBean.getCountry()) && TextUtils.isEmpty(locationBean.getZip_code())) {
                                locationBean = null;
                            }
                            final LocationBean finalLocationBean = locationBean;
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                            // Returning here skips the failure post below, so a successful parse
                            // posts only one callback.
                            return;
                        } else {
                            String error_message = object.getString("error_message");
                            if (!TextUtils.isEmpty(error_message)) {
                                Loger.e("Google获取失败-" + error_message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after a non-OK status or a JSONException; in both cases the caller
                    // gets a null bean.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });
                }
            });
        }

    }


    /**
     * Cancels only the pending server request; the library request and the timer are not touched.
     */
    public void clearUpdates() {
        if (call != null) {
            call.cancel();
        }
    }

}
