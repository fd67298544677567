/*
 * Stand-in for the AppLovin MAX ad SDK's app-open ad: a load fills at once; a shown ad is closed by the
 * user on a later turn of the main looper.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxAppOpenAd {

    private final String adUnitId;

    private final MaxAd ad = new MaxAd() { };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MaxAdListener listener;

    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError("ad " + adUnitId + " is not ready"));
            return;
        }
        ready = false;
        Log.i("MaxAppOpenAd", "showAd " + adUnitId + " placement " + placement);
        listener.onAdDisplayed(ad);
        mainHandler.post(() -> listener.onAdHidden(ad));
    }
}
