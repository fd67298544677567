/* Stand-in for Google's User Messaging Platform (consent): settings for testing on a given device. */
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {

    private final List<String> testDeviceHashedIds;

    private final int debugGeography;

    private ConsentDebugSettings(List<String> testDeviceHashedIds, int debugGeography) {
        this.testDeviceHashedIds = testDeviceHashedIds;
        this.debugGeography = debugGeography;
    }

    public static class DebugGeography {

        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {

        private final List<String> testDeviceHashedIds = new ArrayList<>();

        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(testDeviceHashedIds, debugGeography);
        }
    }
}
