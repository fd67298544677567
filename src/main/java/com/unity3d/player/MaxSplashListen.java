/*
 * Owns one MAX app-open ad and reacts to its events, reading and writing the splash flags on
 * CustomUnityPlayerActivity.currentActivity, which must be set before any callback arrives. The
 * constructor starts the first load. On first launch the ad is shown as soon as it loads, and
 * later shows come from showAdIfReady in onStart. Each hide or display failure clears
 * isShowingSpAd and loads the next ad.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxSplashListen implements MaxAdListener {

    private final static String TAG = "MaxSplashListen";

    private final MaxAppOpenAd appOpenAd;

    private final Context context;

    public MaxSplashListen(Context context){
        this.context = context;
        appOpenAd = new MaxAppOpenAd(SDKID.TpSpId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }



    /**
     * Does nothing until the AppLovin SDK reports that it is initialized; an ad that isn't ready
     * triggers a load instead of a show.
     */
    public void showAdIfReady()
    {
        if ( appOpenAd == null || !AppLovinSdk.getInstance( context ).isInitialized() ) return;

        if ( appOpenAd.isReady() )
        {
            appOpenAd.showAd( "YOUR_TEST_PLACEMENT_HERE" );
        }
        else
        {
            appOpenAd.loadAd();
        }
    }



    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.i(TAG, "Splash onAdLoaded");
        // isFirstOpen is cleared just before showing, so ads loaded after that wait for onStart.
        if(CustomUnityPlayerActivity.currentActivity.isFirstOpen) {

            if(!CustomUnityPlayerActivity.currentActivity.isPlayingRewardAdOrInsertAd  && CustomUnityPlayerActivity.currentActivity.needShowSplashAd){
                if(!CustomUnityPlayerActivity.currentActivity.isRemovedSpAd){
                    CustomUnityPlayerActivity.currentActivity.isFirstOpen = false;
                    appOpenAd.showAd();
                    CustomUnityPlayerActivity.currentActivity.isShowingSpAd = true;
                    CustomUnityPlayerActivity.currentActivity.StartSplashTimer();
                }
            }

        }
        // appOpenAd ad is ready to be shown. appOpenAd.isReady() will now return 'true'
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.i(TAG, "onAdLoadFailed" + error);
        // appOpenAd ad failed to load.
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) { }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        Log.i(TAG, "Splash Close");
        CustomUnityPlayerActivity.currentActivity.isShowingSpAd = false;
        // Reloading here keeps an ad ready for the next onStart.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        CustomUnityPlayerActivity.currentActivity.isShowingSpAd = false;
        appOpenAd.loadAd();
    }
}
