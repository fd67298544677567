/* Stand-in for the publisher's SDK: an event is logged (tag DBTSDK). */
package com.dbtsdk.plug.unity;

import android.util.Log;

public class DBTSDKPlug {

    public static void onNewEvent(String name, String json) {
        Log.i("DBTSDK", "onNewEvent " + name + " " + json);
    }
}
