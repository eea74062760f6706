package com.norrovel.dating.lib.event;

/**
 * The user agreed to open (un-hide) the profile for Spark; needRequestHttp says whether the server still has to be told.
 */
public class LetsMeetOpenProfileEvent implements BaseEvent {
    /**
     * false when the server already knows, so receivers skip the request.
     */
    private boolean needRequestHttp;

    public LetsMeetOpenProfileEvent(boolean needRequestHttp) {
        this.needRequestHttp = needRequestHttp;
    }

    public boolean getNeedRequestHttp() {
        return needRequestHttp;
    }
}
