package com.norrovel.dating.lib.bean;

/**
 * Response of checkZipCode: the place a zip code belongs to. state is the short state name,
 * state2 the full one.
 */
public class LocationStateBean extends BaseBean {

    /**
     * All four are null when the response leaves them out, so check errcode or the values before
     * using them.
     */
    private String state_id;
    private String state;
    private String state2;
    private String city;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
