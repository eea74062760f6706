// Stand-in for com.yayandroid.locationmanager's LocationConfiguration (2.x not served): request settings, written for this project.
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {
    private final boolean keepTracking;
    private final GooglePlayServicesConfiguration googlePlayServicesConfiguration;
    private final DefaultProviderConfiguration defaultProviderConfiguration;

    private LocationConfiguration(Builder b) {
        keepTracking = b.keepTracking;
        googlePlayServicesConfiguration = b.gps;
        // Without a default-provider configuration, this stub builds one with default settings, so
        // defaultProviderConfiguration() is never null; the library leaves it null.
        defaultProviderConfiguration = b.dp != null ? b.dp : new DefaultProviderConfiguration.Builder().build();
    }

    public boolean keepTracking() { return keepTracking; }
    public GooglePlayServicesConfiguration googlePlayServicesConfiguration() { return googlePlayServicesConfiguration; }
    public DefaultProviderConfiguration defaultProviderConfiguration() { return defaultProviderConfiguration; }

    public static class Builder {
        private boolean keepTracking;
        private GooglePlayServicesConfiguration gps;
        private DefaultProviderConfiguration dp;

        public Builder keepTracking(boolean keepTracking) { this.keepTracking = keepTracking; return this; }
        public Builder useGooglePlayServices(GooglePlayServicesConfiguration c) { gps = c; return this; }
        public Builder useDefaultProviders(DefaultProviderConfiguration c) { dp = c; return this; }
        public LocationConfiguration build() { return new LocationConfiguration(this); }
    }
}
