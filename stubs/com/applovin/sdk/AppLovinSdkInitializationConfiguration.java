/* Stand-in for the AppLovin MAX ad SDK: what to initialize with; the stand-in SDK needs none of it. */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static class Builder {

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
