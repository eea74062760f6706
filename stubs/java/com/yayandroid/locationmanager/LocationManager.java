// Stand-in for com.yayandroid.locationmanager's LocationManager (2.x not served): one-shot or tracking location via android.location.LocationManager, written for this project.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * get(): without a location permission reports onLocationFailed(PERMISSION_DENIED). Otherwise it
 * reports onPermissionGranted(true), then returns a last known location that is recent and
 * accurate enough (acceptableTimePeriod / acceptableAccuracy), else asks the GPS provider (when
 * enabled and fine permission is held), then the network provider, each for its wait period.
 * No enabled provider gives NETWORK_NOT_AVAILABLE; running out of providers gives TIMEOUT.
 * Without keepTracking the first location ends the request. Google Play services are not used.
 * All callbacks run on the main thread.
 */
public class LocationManager {
    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String activeProvider;
    private boolean waiting;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            String timedOut = activeProvider;
            stopUpdates();
            if (android.location.LocationManager.GPS_PROVIDER.equals(timedOut) && isEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                request(android.location.LocationManager.NETWORK_PROVIDER);
            } else {
                fail(FailType.TIMEOUT);
            }
        }
    };

    private final android.location.LocationListener platformListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            if (!configuration.keepTracking()) {
                stopUpdates();
                waiting = false;
            }
            if (listener != null) listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) listener.onProviderDisabled(provider);
        }
    };

    private LocationManager(Builder b) {
        context = b.context;
        configuration = b.configuration;
        listener = b.listener;
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isWaitingForLocation() {
        return waiting;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isEnabled(String provider) {
        try {
            return system != null && system.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Starts a location request (cancelling any running one). */
    @SuppressLint("MissingPermission")
    public void get() {
        cancel();
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!coarse) {
            fail(FailType.PERMISSION_DENIED);
            return;
        }
        if (listener != null) listener.onPermissionGranted(true);
        waiting = true;
        Location last = acceptableLastKnown(fine);
        if (last != null) {
            if (listener != null) listener.onLocationChanged(last);
            if (!configuration.keepTracking()) {
                waiting = false;
                return;
            }
        }
        if (fine && isEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            request(android.location.LocationManager.GPS_PROVIDER);
        } else if (isEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            request(android.location.LocationManager.NETWORK_PROVIDER);
        } else {
            fail(FailType.NETWORK_NOT_AVAILABLE);
        }
    }

    @SuppressLint("MissingPermission")
    private Location acceptableLastKnown(boolean fine) {
        DefaultProviderConfiguration c = configuration.defaultProviderConfiguration();
        Location best = null;
        String[] providers = fine ? new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}
                : new String[]{android.location.LocationManager.NETWORK_PROVIDER};
        for (String p : providers) {
            Location l;
            try {
                l = system == null ? null : system.getLastKnownLocation(p);
            } catch (RuntimeException e) {
                l = null;
            }
            if (l == null) continue;
            long ageMs = (SystemClock.elapsedRealtimeNanos() - l.getElapsedRealtimeNanos()) / 1_000_000L;
            if (ageMs <= c.acceptableTimePeriod() && l.hasAccuracy() && l.getAccuracy() <= c.acceptableAccuracy()
                    && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    @SuppressLint("MissingPermission")
    private void request(String provider) {
        DefaultProviderConfiguration c = configuration.defaultProviderConfiguration();
        boolean gps = android.location.LocationManager.GPS_PROVIDER.equals(provider);
        if (listener != null) {
            listener.onProcessTypeChanged(gps ? ProcessType.GETTING_LOCATION_FROM_GPS_PROVIDER : ProcessType.GETTING_LOCATION_FROM_NETWORK_PROVIDER);
        }
        try {
            system.requestLocationUpdates(provider, c.requiredTimeInterval(), c.requiredDistanceInterval(), platformListener, Looper.getMainLooper());
        } catch (RuntimeException e) { // SecurityException or a provider that vanished
            if (gps && isEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                request(android.location.LocationManager.NETWORK_PROVIDER);
            } else {
                fail(e instanceof SecurityException ? FailType.PERMISSION_DENIED : FailType.NETWORK_NOT_AVAILABLE);
            }
            return;
        }
        activeProvider = provider;
        long wait = gps ? c.gpsWaitPeriod() : c.networkWaitPeriod();
        if (wait > 0) handler.postDelayed(timeout, wait);
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        if (activeProvider != null && system != null) {
            try {
                system.removeUpdates(platformListener);
            } catch (RuntimeException ignored) {
            }
        }
        activeProvider = null;
    }

    private void fail(int type) {
        stopUpdates();
        waiting = false;
        if (listener != null) listener.onLocationFailed(type);
    }

    /** Stops any running request; no further callbacks are made for it. */
    public void cancel() {
        stopUpdates();
        waiting = false;
    }

    public void onDestroy() {
        cancel();
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            if (configuration == null) throw new IllegalStateException("You must set a configuration object.");
            return new LocationManager(this);
        }
    }
}
