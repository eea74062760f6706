// Stand-in for com.yayandroid.locationmanager's DefaultProviderConfiguration (2.x not served): platform provider settings, written for this project.
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.constants.ProviderType;

/** Settings for android.location.LocationManager requests; times in milliseconds, distance in metres. */
public final class DefaultProviderConfiguration {
    private final long requiredTimeInterval, requiredDistanceInterval, acceptableTimePeriod, gpsWaitPeriod, networkWaitPeriod;
    private final float acceptableAccuracy;

    private DefaultProviderConfiguration(Builder b) {
        requiredTimeInterval = b.requiredTimeInterval;
        requiredDistanceInterval = b.requiredDistanceInterval;
        acceptableTimePeriod = b.acceptableTimePeriod;
        acceptableAccuracy = b.acceptableAccuracy;
        gpsWaitPeriod = b.gpsWaitPeriod;
        networkWaitPeriod = b.networkWaitPeriod;
    }

    public long requiredTimeInterval() { return requiredTimeInterval; }
    public long requiredDistanceInterval() { return requiredDistanceInterval; }
    public float acceptableAccuracy() { return acceptableAccuracy; }
    public long acceptableTimePeriod() { return acceptableTimePeriod; }
    public long gpsWaitPeriod() { return gpsWaitPeriod; }
    public long networkWaitPeriod() { return networkWaitPeriod; }

    public static class Builder {
        private long requiredTimeInterval = 5 * 60 * 1000, requiredDistanceInterval = 0, acceptableTimePeriod = 5 * 60 * 1000;
        private long gpsWaitPeriod = 20_000, networkWaitPeriod = 20_000;
        private float acceptableAccuracy = 5f;

        public Builder requiredTimeInterval(long v) { check(v); requiredTimeInterval = v; return this; }
        public Builder requiredDistanceInterval(long v) { check(v); requiredDistanceInterval = v; return this; }
        public Builder acceptableAccuracy(float v) { if (v < 0) throw new IllegalArgumentException("accuracy cannot be negative"); acceptableAccuracy = v; return this; }
        public Builder acceptableTimePeriod(long v) { check(v); acceptableTimePeriod = v; return this; }

        /** providerType: ProviderType.GPS, NETWORK or DEFAULT_PROVIDERS (both). */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            check(milliseconds);
            switch (providerType) {
                case ProviderType.GPS: gpsWaitPeriod = milliseconds; break;
                case ProviderType.NETWORK: networkWaitPeriod = milliseconds; break;
                case ProviderType.DEFAULT_PROVIDERS: gpsWaitPeriod = networkWaitPeriod = milliseconds; break;
                default: throw new IllegalArgumentException("Wait period can be set only for GPS, NETWORK or DEFAULT_PROVIDERS");
            }
            return this;
        }

        private static void check(long v) {
            if (v < 0) throw new IllegalArgumentException("value cannot be negative");
        }

        public DefaultProviderConfiguration build() { return new DefaultProviderConfiguration(this); }
    }
}
