package com.unity3d.player;

/**
 * The ids this plug-in is registered under with its services. Each build puts its own in place.
 */
public class SDKID {

    public static final String BuglyId = "YOUR_BUGLY_APP_ID";

    public static final String TpSpId = "YOUR_APP_OPEN_AD_UNIT_ID";
}
