/*
 * Stand-in for Google's User Messaging Platform (consent): the consent status, kept in the app's
 * SharedPreferences so that it lasts across launches. An update answers on a later turn of the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    /** Where consent is asked for: the EEA, and GB and CH. */
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH");

    private static final String STATUS = "consentStatus";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "No network connection."));
                return;
            }
            if (getConsentStatus() == ConsentStatus.UNKNOWN) {
                // The stub takes the region from the locale's country, whereas UMP has its servers
                // decide it from the device's location.
                String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
                boolean debugEea = params.debugSettings != null
                        && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
                setConsentStatus(debugEea || CONSENT_COUNTRIES.contains(country)
                        ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return preferences.getInt(STATUS, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt(STATUS, status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public void reset() {
        preferences.edit().remove(STATUS).apply();
    }

    public static class ConsentStatus {

        public static final int UNKNOWN = 0;

        public static final int NOT_REQUIRED = 1;

        public static final int REQUIRED = 2;

        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
