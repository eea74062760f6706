/*
 * Pairs a city name with its latitude and longitude, all kept as strings with plain getters and
 * setters.
 */
package com.norrovel.dating.lib.bean.usercenter;

import java.io.Serializable;

/**
 * One city of CityWithGPSListBean with its coordinates (as text, like LocationBean's).
 */
public class CityWithGPSBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city_name;
    /**
     * To use the coordinates, parse them with Double.parseDouble, which throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String latitude;
    private String longitude;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
