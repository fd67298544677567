/* Stand-in for the AppLovin MAX ad SDK: one per application; initializing completes at once. */
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {

    private static final Map<Context, AppLovinSdk> instances = new WeakHashMap<>();

    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        return instances.computeIfAbsent(context.getApplicationContext(), app -> new AppLovinSdk());
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        // The listener runs before initialize returns, whereas the real SDK calls it back
        // asynchronously.
        initialized = true;
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }
}
