/*
 * Holds a user's location: country, state and city ids and names, GPS and city coordinates, a zip
 * code and a cached city list, all as strings except the list. Accessor names drop the r_ prefix
 * and do not always match the field they reach, and clear() resets every field to null so one
 * instance can be reused.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class LocationBean {
    private String r_country; // 国家ID
    private String r_country_name; // 国家名称
    private String r_country_short_name; // 国家缩写
    private String r_state_id; // 所在州ID
    private String r_state;// 所在州名称
    private String r_state_short_name;// 所在州简写
    private String r_city; // 所在城市ID
    private String r_city_name;
    private String gps_lon; // gps 经度
    private String gps_lat; // gps 纬度
    private String r_zip; // 邮政编码
    /**
     * Stored exactly as passed to setCityCache, with no copy, and may be null.
     */
    private List<CityCacheBean> cityCache; // 国家城市缓存
    private String city_lat;
    private String city_lon;

    public String getCity_lon() {
        return city_lon;
    }

    public void setCity_lon(String city_lon) {
        this.city_lon = city_lon;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(String city_lat) {
        this.city_lat = city_lat;
    }

    public List<CityCacheBean> getCityCache() {
        return cityCache;
    }

    public void setCityCache(List<CityCacheBean> cityCache) {
        this.cityCache = cityCache;
    }

    public String getCountry() {
        return r_country;
    }

    public void setCountry(String country) {
        r_country = country;
    }

    public String getCountry_name() {
        return r_country_name;
    }

    public void setCountry_name(String country_name) {
        r_country_name = country_name;
    }

    public String getCountry_short_name() {
        return r_country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        r_country_short_name = country_short_name;
    }

    /**
     * getState and setState work on r_state_id, the state id; the state name in r_state is reached
     * through getState_name and setState_name.
     */
    public String getState() {
        return r_state_id;
    }

    public void setState(String state) {
        this.r_state_id = state;
    }

    public String getState_name() {
        return r_state;
    }

    public void setState_name(String state_name) {
        this.r_state = state_name;
    }

    public String getState_short_name() {
        return r_state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.r_state_short_name = state_short_name;
    }

    public String getCity() {
        return r_city;
    }

    public void setCity(String city) {
        this.r_city = city;
    }

    /**
     * The longitude and latitude accessors use longer names than the gps_lon and gps_lat fields
     * they read and write.
     */
    public String getGps_longitude() {
        return gps_lon;
    }

    public void setGps_longitude(String gps_longitude) {
        gps_lon = gps_longitude;
    }

    public String getGps_latitude() {
        return gps_lat;
    }

    public void setGps_latitude(String gps_latitude) {
        gps_lat = gps_latitude;
    }

    public String getZip_code() {
        return r_zip;
    }

    public void setZip_code(String zip_code) {
        this.r_zip = zip_code;
    }

    public String getCity_name() {
        return r_city_name;
    }

    public void setCity_name(String r_city_name) {
        this.r_city_name = r_city_name;
    }
    /**
     * Sets all fourteen fields to null, including the city cache list, so every getter returns
     * null afterwards; the list object itself is dropped, not emptied, so another holder of it
     * keeps its contents.
     */
    public void clear(){
        this.r_country = null; // 国家ID
        this.r_country_name = null ; // 国家名称
        this.r_country_short_name = null ; // 国家缩写
        this.r_state_id = null; // 所在州ID
        this.r_state = null;// 所在州名称
        this.r_state_short_name = null;// 所在州简写
        this.r_city = null; // 所在城市ID
        this.r_city_name = null;
        this.gps_lon = null; // gps 经度
        this.gps_lat = null ; // gps 纬度
        this.r_zip = null; // 邮政编码
        this.cityCache = null; // 国家城市缓存
        this.city_lat = null ;
        this.city_lon = null ;
    }

}
