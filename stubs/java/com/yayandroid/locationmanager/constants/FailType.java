// Stand-in for com.yayandroid.locationmanager's FailType (2.x not served): reasons passed to onLocationFailed, written for this project.
package com.yayandroid.locationmanager.constants;

public final class FailType {
    public static final int UNKNOWN = -1;
    public static final int TIMEOUT = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int NETWORK_NOT_AVAILABLE = 3;
    public static final int GOOGLE_PLAY_SERVICES_NOT_AVAILABLE = 4;
    public static final int GOOGLE_PLAY_SERVICES_CONNECTION_FAIL = 5;
    public static final int GOOGLE_PLAY_SERVICES_SETTINGS_DIALOG = 6;
    public static final int GOOGLE_PLAY_SERVICES_SETTINGS_DENIED = 7;
    public static final int VIEW_DETACHED = 8;
    public static final int VIEW_NOT_REQUIRED_TYPE = 9;

    private FailType() { }
}
