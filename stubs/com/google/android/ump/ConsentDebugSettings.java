/* Stand-in for Google's User Messaging Platform (consent): settings for testing on a device; the stand-in needs none. */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static class DebugGeography {

        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
