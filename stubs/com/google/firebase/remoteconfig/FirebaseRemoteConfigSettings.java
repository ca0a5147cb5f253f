// Stand-in for Remote Config's settings (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long fetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(long fetchIntervalInSeconds) {
        this.fetchIntervalInSeconds = fetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * Starts at 0, unlike Firebase's twelve-hour default.
         */
        private long fetchIntervalInSeconds;

        public Builder setFetchIntervalInSeconds(long seconds) {
            fetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(fetchIntervalInSeconds);
        }
    }
}
