// Stand-in for com.yayandroid.locationmanager's LocationListener (2.x not served): result callbacks, written for this project.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {
    /** One of the constants in constants.ProcessType. */
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    /** One of the constants in constants.FailType. */
    void onLocationFailed(int type);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
