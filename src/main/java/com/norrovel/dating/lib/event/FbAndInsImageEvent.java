package com.norrovel.dating.lib.event;

/**
 * Carries the URL of a photo chosen from Facebook or Instagram.
 */
public class FbAndInsImageEvent implements BaseEvent {
    /**
     * Stored exactly as passed; the constructor neither checks nor trims it.
     */
    public String mUrl;

    public FbAndInsImageEvent(String url) {
        this.mUrl = url;
    }
}
