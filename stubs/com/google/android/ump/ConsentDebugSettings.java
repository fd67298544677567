/* Stand-in for Google's User Messaging Platform (consent): settings for testing; every device counts as a test device. */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    final int debugGeography;

    ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class DebugGeography {

        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {

        private int debugGeography;

        public Builder(Context context) {
        }

        /**
         * The id is ignored here; in UMP, the debug geography applies only to devices added this
         * way.
         */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
