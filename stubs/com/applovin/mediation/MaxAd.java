/* Stand-in for the AppLovin MAX ad SDK: an ad that a listener is told of. */
package com.applovin.mediation;

public interface MaxAd {
}
