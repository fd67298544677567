/* Stand-in for the Facebook ad SDK's settings: the data processing options are logged (tag AdSettings). */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("AdSettings", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
