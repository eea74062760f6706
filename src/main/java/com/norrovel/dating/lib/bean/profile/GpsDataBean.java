/*
 * Holds one latitude and longitude pair as doubles with plain accessors. An absent value reads as
 * 0.0, so a missing position and the point 0,0 look the same.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * GPS position a profile shares (UserProfileBean.gps_data), shown on the profile map.
 */
public class GpsDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
