/* Stand-in for Google's User Messaging Platform (consent): a required form is shown and the user accepts it. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // No form is loaded or shown here; UMP loads one and calls the listener only after the
            // user closes it.
            Log.i("UMP", "consent form shown and accepted");
            consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
