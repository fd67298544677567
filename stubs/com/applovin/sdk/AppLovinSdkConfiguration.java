/* Stand-in for the AppLovin MAX ad SDK: what an initialized SDK hands its listener. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
