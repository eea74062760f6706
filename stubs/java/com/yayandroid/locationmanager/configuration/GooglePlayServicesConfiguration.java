// Stand-in for com.yayandroid.locationmanager's GooglePlayServicesConfiguration (2.x not served): recorded settings only, written for this project.
package com.yayandroid.locationmanager.configuration;

/** Kept for the API shape; this stand-in never uses Google Play services, it always uses the default providers. */
public final class GooglePlayServicesConfiguration {
    private final boolean fallbackToDefault, askForGooglePlayServices, askForSettingsApi,
            failOnConnectionSuspended, failOnSettingsApiSuspended, ignoreLastKnowLocation;
    private final long waitPeriod;

    private GooglePlayServicesConfiguration(Builder b) {
        fallbackToDefault = b.fallbackToDefault;
        askForGooglePlayServices = b.askForGooglePlayServices;
        askForSettingsApi = b.askForSettingsApi;
        failOnConnectionSuspended = b.failOnConnectionSuspended;
        failOnSettingsApiSuspended = b.failOnSettingsApiSuspended;
        ignoreLastKnowLocation = b.ignoreLastKnowLocation;
        waitPeriod = b.waitPeriod;
    }

    public boolean fallbackToDefault() { return fallbackToDefault; }
    public boolean askForGooglePlayServices() { return askForGooglePlayServices; }
    public boolean askForSettingsApi() { return askForSettingsApi; }
    public boolean failOnConnectionSuspended() { return failOnConnectionSuspended; }
    public boolean failOnSettingsApiSuspended() { return failOnSettingsApiSuspended; }
    public boolean ignoreLastKnowLocation() { return ignoreLastKnowLocation; }
    public long googlePlayServicesWaitPeriod() { return waitPeriod; }

    /**
     * Unlike the library's builder, this one has no locationRequest setting and the class has no
     * locationRequest() getter, so no LocationRequest can be passed through it.
     */
    public static class Builder {
        private boolean fallbackToDefault = true, askForGooglePlayServices, askForSettingsApi = true,
                failOnConnectionSuspended = true, failOnSettingsApiSuspended, ignoreLastKnowLocation;
        private long waitPeriod = 20_000;

        public Builder fallbackToDefault(boolean v) { fallbackToDefault = v; return this; }
        public Builder askForGooglePlayServices(boolean v) { askForGooglePlayServices = v; return this; }
        public Builder askForSettingsApi(boolean v) { askForSettingsApi = v; return this; }
        public Builder failOnConnectionSuspended(boolean v) { failOnConnectionSuspended = v; return this; }
        public Builder failOnSettingsApiSuspended(boolean v) { failOnSettingsApiSuspended = v; return this; }
        public Builder ignoreLastKnowLocation(boolean v) { ignoreLastKnowLocation = v; return this; }

        public Builder setWaitPeriod(long milliseconds) {
            if (milliseconds < 0) throw new IllegalArgumentException("waitPeriod cannot be negative");
            waitPeriod = milliseconds;
            return this;
        }

        public GooglePlayServicesConfiguration build() { return new GooglePlayServicesConfiguration(this); }
    }
}
