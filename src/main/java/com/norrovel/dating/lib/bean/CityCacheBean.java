/*
 * Keys a cached city array by its two ids only, so a bean built with the same ids and a null array
 * finds the cached entry through equals in a list or hash set, whatever cities either holds.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.mustache.MustacheBean;

/**
 * The city list of one country and state, cached in LocationBean so the location dialog does not
 * fetch it again. Two entries are equal when country and state are equal.
 */
public class CityCacheBean {

    private String countryId;
    private String stateId;
    /**
     * Ignored by equals and hashCode, and stored as the array passed in, without a copy.
     */
    private MustacheBean[] cities;

    public CityCacheBean() {
    }

    public CityCacheBean(String countryId, String stateId, MustacheBean[] cities) {
        this.countryId = countryId;
        this.stateId = stateId;
        this.cities = cities;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public MustacheBean[] getCities() {
        return cities;
    }

    public void setCities(MustacheBean[] cities) {
        this.cities = cities;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CityCacheBean)) {
            return false;
        }
        CityCacheBean other = (CityCacheBean) o;
        return same(countryId, other.countryId) && same(stateId, other.stateId);
    }

    /**
     * Matches equals: with countryId "1" and stateId "2" the result is 31 * 49 + 50 = 1569, and a
     * null id adds 0.
     */
    @Override
    public int hashCode() {
        return 31 * (countryId == null ? 0 : countryId.hashCode())
                + (stateId == null ? 0 : stateId.hashCode());
    }

    /**
     * Null-safe comparison: null equals only null.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
