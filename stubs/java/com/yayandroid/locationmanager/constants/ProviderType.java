// Stand-in for com.yayandroid.locationmanager's ProviderType (2.x not served): provider ids used by wait periods, written for this project.
package com.yayandroid.locationmanager.constants;

public final class ProviderType {
    public static final int NONE = 0;
    public static final int GOOGLE_PLAY_SERVICES = 1;
    public static final int GPS = 2;
    public static final int NETWORK = 3;
    public static final int DEFAULT_PROVIDERS = 4;

    private ProviderType() { }
}
