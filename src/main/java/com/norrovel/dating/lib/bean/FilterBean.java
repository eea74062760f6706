/*
 * Holds one set of search filter criteria: mostly string values, plus int flags and selectors,
 * each exposed both as a public field and through a getter and setter. Callers fill the fields,
 * then compare instances with equals, which checks every int and only the strings set on the
 * receiving instance, or turn one into a single labelled string with getStrValue. The two height
 * getters are the only accessors with side effects: they write "" back into a null or empty field,
 * which changes what equals later compares.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Java serialization writes every field here; with no serialVersionUID declared, the runtime
 * derives one from the class shape, so adding, removing or retyping a field makes previously
 * serialized instances fail to read back.
 */
public class FilterBean implements Serializable {
    /**
     * Every field is public, so callers may read and write them directly; the accessors add no
     * checks, and only the two height getters differ from a plain field read.
     */
    public String lookingfor;
    public String maxage;
    public String minage;
    public String location;
    public String locationItem;
    public String radius;
    public String income;
    public String bodyType;
    public String match_height_min_all;
    public String match_height_max_all;
    public String religion;
    public String smoking;
    public String certified_millionaires;
    public String attractiveness;
    public String keyword;
    public String ethnicity;
    public String kinks;
    public String role;
    public String lastol;
    /**
     * countryItem is declared on the same line as country but is an independent field, compared,
     * hashed and printed separately.
     */
    public String country, countryItem;
    public String state;
    public String stateItem;
    public String cityItem;
    public String gps_lon;
    public String gps_lat;
    public String city_lat;
    public String city_lon;
    public String m_type;
    /**
     * photoOnly holds 1 or 0 when set through setPhotoOnlyTrue; setPhotoOnly accepts any int, and
     * equals compares the raw number, so 2 and 1 count as different filters.
     */
    public int photoOnly;
    public int livingWithSelectedValue;
    public int livingWithExcludedValue;
    public int locationType;
    public int iscm;
    public int sort_by;
    /**
     * custom_distance is the one string with a non-null starting value, so unlike the other
     * strings a fresh instance compares it in equals: a fresh filter equals another only if that
     * one also holds "-8" here, until this field is set to null.
     */
    public String custom_distance = "-8";
    public String personality;
    /**
     * lastOnline is separate from lastol; equals compares both, but only lastol goes into hashCode
     * and getStrValue.
     */
    public String lastOnline;
    /**
     * verifiedOnly is compared in equals like the other ints but is left out of hashCode and
     * getStrValue.
     */
    public int verifiedOnly;

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public int getVerifiedOnly() {
        return verifiedOnly;
    }

    public void setVerifiedOnly(int verifiedOnly) {
        this.verifiedOnly = verifiedOnly;
    }

    public String getKinks() {
        return kinks;
    }

    public void setKinks(String kinks) {
        this.kinks = kinks;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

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

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * Returns the stored minimum height if it is non-empty; otherwise stores "" in the field and
     * returns that, so the result is never null.
     */
    public String getMatch_height_min_all() {
        if (!TextUtils.isEmpty(match_height_min_all)) {
            return match_height_min_all;
        }
        // The write-back is visible to equals: a field that was null, and so matched anything,
        // becomes "" and from then on only matches another filter whose value is also "". Example:
        // a with a null minimum height equals b holding "150"; after a.getMatch_height_min_all(),
        // the same equals call returns false.
        return match_height_min_all = "";
    }

    public void setMatch_height_min_all(String match_height_min_all) {
        this.match_height_min_all = match_height_min_all;
    }

    /**
     * Same lazy replacement as the minimum-height getter, applied to the maximum height field.
     */
    public String getMatch_height_max_all() {
        if (!TextUtils.isEmpty(match_height_max_all)) {
            return match_height_max_all;
        }
        return match_height_max_all = "";
    }

    public void setMatch_height_max_all(String match_height_max_all) {
        this.match_height_max_all = match_height_max_all;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public int getIscm() {
        return iscm;
    }

    public void setIscm(int iscm) {
        this.iscm = iscm;
    }

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public String getAttractiveness() {
        return attractiveness;
    }

    public void setAttractiveness(String attractiveness) {
        this.attractiveness = attractiveness;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getLastol() {
        return lastol;
    }

    public void setLastol(String lastol) {
        this.lastol = lastol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    /**
     * Boolean form of setPhotoOnly: true stores 1 and false stores 0, overwriting any other value.
     */
    public void setPhotoOnlyTrue(boolean isPhotoOnly) {
        this.photoOnly = isPhotoOnly ? 1 : 0;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getCustom_distance() {
        return custom_distance;
    }

    public void setCustom_distance(String custom_distance) {
        this.custom_distance = custom_distance;
    }

    // Only fields set on this instance are compared; a null field here matches anything.
    @Override
    public boolean equals(Object o) {
        // Identity short-cut; a null argument falls through to the instanceof test, which is false
        // for null, so equals(null) returns false.
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance may be accepted.
        if (!(o instanceof FilterBean)) return false;

        FilterBean that = (FilterBean) o;

        // All seven int fields must match exactly, whatever the string fields hold; these cheap
        // checks run first.
        if (photoOnly != that.photoOnly) return false;
        if (livingWithSelectedValue != that.livingWithSelectedValue) return false;
        if (livingWithExcludedValue != that.livingWithExcludedValue) return false;
        if (locationType != that.locationType) return false;
        if (sort_by != that.sort_by) return false;
        if (iscm != that.iscm) return false;
        if (verifiedOnly != that.verifiedOnly) return false;
        // Each string check has the same shape: String.equals against the other value, which is
        // false when that value is null. Example: this.lookingfor "1" with that.lookingfor null
        // returns false, while this null with that "1" passes this step.
        if (lookingfor != null && !lookingfor.equals(that.lookingfor))
            return false;
        if (maxage != null && !maxage.equals(that.maxage)) return false;
        if (minage != null && !minage.equals(that.minage)) return false;
        if (location != null && !location.equals(that.location)) return false;
        if (locationItem != null && !locationItem.equals(that.locationItem))
            return false;
        if (radius != null && !radius.equals(that.radius)) return false;
        if (income != null && !income.equals(that.income)) return false;
        if (bodyType != null && !bodyType.equals(that.bodyType))
            return false;
        if (match_height_min_all != null && !match_height_min_all.equals(that.match_height_min_all))
            return false;
        if (match_height_max_all != null && !match_height_max_all.equals(that.match_height_max_all))
            return false;
        if (religion != null && !religion.equals(that.religion))
            return false;
        if (smoking != null && !smoking.equals(that.smoking)) return false;
        if (certified_millionaires != null && !certified_millionaires.equals(that.certified_millionaires))
            return false;
        if (attractiveness != null && !attractiveness.equals(that.attractiveness))
            return false;
        if (keyword != null && !keyword.equals(that.keyword)) return false;
        if (ethnicity != null && !ethnicity.equals(that.ethnicity))
            return false;
        if (kinks != null && !kinks.equals(that.kinks)) return false;
        if (role != null && !role.equals(that.role)) return false;
        if (lastol != null && !lastol.equals(that.lastol)) return false;
        if (country != null && !country.equals(that.country)) return false;
        if (countryItem != null && !countryItem.equals(that.countryItem))
            return false;
        if (state != null && !state.equals(that.state)) return false;
        if (stateItem != null && !stateItem.equals(that.stateItem))
            return false;
        if (cityItem != null && !cityItem.equals(that.cityItem))
            return false;
        if (m_type != null && !m_type.equals(that.m_type)) return false;
        // custom_distance is non-null by default, so this check normally runs even on filters
        // where the caller never touched it.
        if (custom_distance != null && !custom_distance.equals(that.custom_distance))
            return false;
        if (personality != null && !personality.equals(that.personality))
            return false;
        if (city_lon != null && !city_lon.equals(that.city_lon))
            return false;
        if (lastOnline != null && !lastOnline.equals(that.lastOnline))
            return false;
        // The final string check is folded into the return: true when city_lat is unset here or
        // equal to the other value.
        return city_lat == null || city_lat.equals(that.city_lat);
    }

    /**
     * Combines each field with the factor 31 in a fixed order. Every string field is included, a
     * null one as 0, including gps_lon and gps_lat, which equals() leaves out.
     */
    @Override
    public int hashCode() {
        // Starts from the hash of lookingfor instead of a constant; each later line multiplies the
        // running value by 31, with int overflow wrapping, then adds the next field.
        int result = hashOf(lookingfor);
        result = 31 * result + hashOf(maxage);
        result = 31 * result + hashOf(minage);
        result = 31 * result + hashOf(location);
        result = 31 * result + hashOf(locationItem);
        result = 31 * result + hashOf(radius);
        result = 31 * result + hashOf(income);
        result = 31 * result + hashOf(bodyType);
        result = 31 * result + hashOf(match_height_min_all);
        result = 31 * result + hashOf(match_height_max_all);
        result = 31 * result + hashOf(religion);
        result = 31 * result + hashOf(smoking);
        result = 31 * result + hashOf(certified_millionaires);
        result = 31 * result + hashOf(attractiveness);
        result = 31 * result + hashOf(keyword);
        result = 31 * result + hashOf(ethnicity);
        result = 31 * result + hashOf(kinks);
        result = 31 * result + hashOf(role);
        result = 31 * result + hashOf(lastol);
        result = 31 * result + hashOf(country);
        result = 31 * result + hashOf(countryItem);
        result = 31 * result + hashOf(state);
        result = 31 * result + hashOf(stateItem);
        result = 31 * result + hashOf(cityItem);
        result = 31 * result + hashOf(gps_lon);
        result = 31 * result + hashOf(gps_lat);
        result = 31 * result + hashOf(m_type);
        result = 31 * result + hashOf(custom_distance);
        result = 31 * result + hashOf(personality);
        // The int fields are added as their raw values, so photoOnly 1 contributes 1 at this step
        // before the remaining multiplications.
        result = 31 * result + photoOnly;
        result = 31 * result + livingWithSelectedValue;
        result = 31 * result + livingWithExcludedValue;
        result = 31 * result + locationType;
        result = 31 * result + sort_by;
        result = 31 * result + iscm;
        // city_lat and city_lon are mixed in after the ints; moving any line changes every
        // resulting hash value.
        result = 31 * result + hashOf(city_lat);
        result = 31 * result + hashOf(city_lon);
        return result;
    }

    /**
     * Maps null to 0 so the hash lines need no null checks; any other string uses String.hashCode,
     * which gives the same value for the same text on every run.
     */
    private static int hashOf(String value) {
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Builds one string by appending each field's label directly followed by its value, with no
     * separator; a null string prints as "null" and ints print as digits. Example: lookingfor "2"
     * and maxage null begin the result with "lookingfor2maxagenull". verifiedOnly and lastOnline
     * are not included, so filters differing only in those give the same text.
     */
    public String getStrValue() {
        // The label order differs from the declaration order; any change to it changes the text
        // produced for every filter.
        String strValue = "lookingfor" + lookingfor +
                "maxage" + maxage +
                "minage" + minage +
                "location" + location +
                "locationItem" + locationItem +
                "radius" + radius +
                "income" + income +
                "bodyType" + bodyType +
                "match_height_min_all" + match_height_min_all +
                "match_height_max_all" + match_height_max_all +
                "religion" + religion +
                "smoking" + smoking +
                "certified_millionaires" + certified_millionaires +
                "iscm" + iscm +
                "attractiveness" + attractiveness +
                "keyword" + keyword +
                "ethnicity" + ethnicity +
                "lastol" + lastol +
                "country" + country +
                "countryItem" + countryItem +
                "state" + state +
                "stateItem" + stateItem +
                "cityItem" + cityItem +
                "gps_lon" + gps_lon +
                "gps_lat" + gps_lat +
                "m_type" + m_type +
                "photoOnly" + photoOnly +
                "livingWithSelectedValue" + livingWithSelectedValue +
                "livingWithExcludedValue" + livingWithExcludedValue +
                "locationType" + locationType +
                "sort_by" + sort_by +
                "custom_distance" + custom_distance +
                "personality" + personality +
                "city_lat" + city_lat +
                "city_lon" + city_lon +
                "kinks" + kinks +
                "role" + role;
        return strValue;
    }
}
