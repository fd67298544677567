/*
 * Launcher activity that, on creation, starts crash reporting, gathers ad consent through Google's
 * User Messaging Platform, and only then starts the AppLovin MAX SDK and an app-open splash ad.
 * Consent reaches initMax by one of three routes: stored consent that already allows ads, the
 * consent form closing or failing, or no consent being needed. initMax applies GDPR settings for
 * the Facebook ad SDK, marks ads as allowed for Unity and creates the MaxSplashListen. The public
 * flags on the static currentActivity are shared with MaxSplashListen and set through public
 * setters. Together with a 20-second timer, they decide in onStart whether a splash ad is shown
 * when the app comes back to the foreground.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dbtsdk.plug.unity.DBTSDKPlug;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {

    public static CustomUnityPlayerActivity currentActivity; // 当前运行的activity对象
    private static final String TAG = "UnitySplash";
    /**
     * Created in initMax, so it stays null until consent handling has reached that point, and
     * onStart skips splash ads before then.
     */
    private MaxSplashListen MaxSplash;

    /**
     * When true, neither onStart nor the first-load path in MaxSplashListen shows a splash ad.
     */
    public boolean isRemovedSpAd = false;

    /**
     * Set when a splash show is attempted and cleared by MaxSplashListen when the ad is hidden or
     * fails to display; while set, it blocks another show from onStart.
     */
    public boolean isShowingSpAd = false;

    /**
     * While true, splash ads are held back; it is set through IsPlayingRewardAdOrInsertAd.
     */
    public boolean isPlayingRewardAdOrInsertAd = false;
    /**
     * Lets MaxSplashListen show the ad straight from its first load; it is cleared on that first
     * show, so later loads wait for onStart.
     */
    Boolean isFirstOpen = true;

    Boolean tpIsInit = false;

    /**
     * Only one timer is kept, because StartSplashTimer cancels the old one before creating a new
     * one.
     */
    Timer splashTimer = null;

    /**
     * False for 20 seconds after each splash show, which spaces splash ads apart.
     */
    public  Boolean needShowSplashAd = true;

    private Vibrator vibrator;

    /**
     * Assigned in InitUMPSDK; CheckGdpr reads it, so CheckGdpr must not run before that.
     */
    ConsentInformation consentInformation;

    FrameLayout frameLayout;

    /**
     * Opened by UMPLocalData, which must run before InitUMPSDK writes to it.
     */
    SharedPreferences sharedPreferences;

    boolean isAuthorizationShowed = false;

    /**
     * When isUseTestDevice is also true, InitUMPSDK asks UMP to behave as if the device were in
     * the EEA.
     */
    boolean isUseEEA = false;


    boolean isUseTestDevice = false;

    /**
     * When true, InitUMPSDK clears the stored consent after its checks, so consent is asked again
     * on a later launch.
     */
    boolean isResetUMP = false;

    /**
     * Set when consent came from the form or from a failed update; initMax then also sends Unity
     * the message that starts its ads.
     */
    boolean delayInitAds = false;

    /**
     * Set when stored consent already allows ads. The later consent-update callbacks then return
     * early instead of starting the ad SDK a second time.
     */
    boolean isBreakUMP = false;

    /**
     * Requests a consent update and makes sure initMax runs once, whichever way consent resolves.
     */
    private void InitUMPSDK(){
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentDebugSettings debugSettings = null;
        if(isUseTestDevice && isUseEEA){
            debugSettings = new ConsentDebugSettings.Builder(this)
                    .addTestDeviceHashedId("DB8D7D61B4513010DE900DDA317F8A8D")
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build();
        }
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Both callbacks are asynchronous; if stored consent already let initMax run below,
        // isBreakUMP makes them return at once.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (isBreakUMP) {
                        return;
                    }
                    // The form path is taken only when GDPR applies or consent is required;
                    // initMax follows once the form call reports back, with delayInitAds set.
                    if(CheckGdpr()) {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, (FormError formError) -> {
                            // 表单关闭或展示失败后，初始化TP
                            delayInitAds = true;
                            Log.d(TAG, "InitUMPSDK，展示失败或者关闭UMP，初始化TP");
                            initMax();


                        });
                    } else {
                        Log.d(TAG, "InitUMPSDK,不需要处理UMP逻辑,直接初始化广告");
                        initMax();
                    }
                },
                (FormError formError) -> {
                    if (isBreakUMP) {
                        return;
                    }
                    // Handle the error.
                    delayInitAds = true;
                    Log.d(TAG, String.format("InitUMPSDK，展示失败2 %s: %s", formError.getErrorCode(),formError.getMessage()));
                    // A failed update still starts ads, with delayInitAds set so Unity is told as
                    // well.
                    initMax();

                });

        // Checked right after the request is issued, using consent stored from an earlier launch.
        if(consentInformation.canRequestAds()){

            isBreakUMP = true;
            Log.d(TAG, "InitUMPSDK，之前请求过，直接展示广告");
            initMax();
        }

        // The reset runs after the canRequestAds check, so this launch still uses the old consent
        // and only later launches start without it.
        if(isResetUMP) {
            consentInformation.reset();
        }

        // Written on every call, whatever the outcome of the consent flow.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAuthorizationShowed", true);
        editor.apply();
    }

    private void UMPLocalData(){
        sharedPreferences = getSharedPreferences("MyUMPState", Context.MODE_PRIVATE);
        isAuthorizationShowed = sharedPreferences.getBoolean("isAuthorizationShowed", false);
    }



    /**
     * Returns the version code as text, or "0" if the package can't be found.
     */
    public static String getVersionCode(Context context) {
        int versionCode = 0;

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {


        }

        return "" + versionCode;
    }


    /**
     * GDPR is taken to apply when the IAB TCF key IABTCF_gdprApplies in the default preferences is
     * 1, or when UMP reports consent as required.
     */
    boolean CheckGdpr(){

        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
        int subjectToGDPR =  prefs.getInt("IABTCF_gdprApplies",0);
        if(subjectToGDPR == 1){
            return true;
        }
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
    }

    /**
     * Requests landscape only when the current configuration is portrait; a landscape device is
     * left as it is.
     */
    public void InitOrientation(){
        Log.i("TestSYSDK", "InitOrientation0:" + getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Log.i("TestSYSDK", "InitOrientation1:" + getResources().getConfiguration().orientation);

    }

    public void IsPlayingRewardAdOrInsertAd(boolean isPlayingRewardAdOrInsertAd){
        this.isPlayingRewardAdOrInsertAd = isPlayingRewardAdOrInsertAd;
    }

    public void IsRemovedSpAd(boolean isRemovedSpAd){
        this.isRemovedSpAd = isRemovedSpAd;
    }

    /**
     * Blocks further splash ads for 20000 ms: the daemon timer thread sets needShowSplashAd back
     * to true, so after a splash ad at 0 s the next can come from 20 s on. A pending timer is
     * cancelled first, so each new show restarts the full 20 s.
     */
    public void StartSplashTimer(){
        needShowSplashAd = false;
        if(splashTimer != null){
           splashTimer.cancel();
           splashTimer = null;
       }
         splashTimer = new Timer(true);

        TimerTask task = new TimerTask(){

            public void run() {
                // 到时后允许再次展示开屏广告
                Log.i(TAG, "Can Start TPSSSplash !!!!!!!!!!!!!!!");
                needShowSplashAd = true;
            }

        };

        splashTimer.schedule(task, 20000);
    }

    /**
     * Vibrates for ms milliseconds on the UI thread if the device has a vibrator; it needs the
     * vibrator fetched in onStart. From API 26 it uses a one-shot effect at amplitude 80 of the
     * 1–255 range, and below that the older duration call.
     */
    public void  doVibrator(long ms){
        CustomUnityPlayerActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                             if(getVibrator().hasVibrator()){
                            //如果是8.0以上
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(ms, 80);
                                    getVibrator().vibrate(vibrationEffect);
                                } else {
                                    getVibrator().vibrate(ms);
                                }
                            }

            }
        });
    }



    /**
     * Registers crash hooks before initializing Bugly. On each crash it attaches a fixed
     * extra-data string and a one-entry map, and sends an app_exception event with the crash type
     * through DBTSDKPlug.
     */
    public void  initBugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    // UTF-8 is always available, but getBytes declares a checked exception; null
                    // here means no extra data.
                    return null;
                }
            }

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");

                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("exception_type", crashType);
                    DBTSDKPlug.onNewEvent("app_exception", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return map;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), SDKID.BuglyId, false, strategy);
    }


    public void initMax(){

        // Runs first so the Facebook data options are set before the AppLovin SDK is initialized.
        initTP_GDPR();

        // Lets Unity learn through UnityCallAndroid.CanInitAds that consent handling is done.
        UnityCallAndroid._canInitAds = true;

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();

        AppLovinSdk.getInstance( this ).initialize(initConfig, sdkConfig -> {
            Log.i(TAG, "Max initialized");
        });

        // Created without waiting for the initialize callback: its constructor starts a load,
        // while showAdIfReady does nothing until the SDK reports that it is initialized.
        MaxSplash = new MaxSplashListen(currentActivity);

        // True only on the form and error paths; the message to the InitAdsMethod of the
        // GameConfig object is sent from a new thread.
        if(delayInitAds){
            Log.w("umpSDK", "delayInitAds");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    UnityPlayer.UnitySendMessage("GameConfig","InitAdsMethod","");
                }
            }).start();
        }



    }

    /**
     * Acts only when IABTCF_gdprApplies is 1; missing keys read as empty strings and 0, so nothing
     * is set in that case.
     */
    public void initTP_GDPR(){

        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
        String additionalConsentString = prefs.getString("IABTCF_AddtlConsent", "");
        String purposeConsentString = prefs.getString("IABTCF_PurposeConsents", "");
        int subjectToGDPR =  prefs.getInt("IABTCF_gdprApplies",0);

        if(subjectToGDPR == 1){
            boolean bp= false;
            // The first character of the purpose-consent string is the flag for purpose 1.
            if(!purposeConsentString.isEmpty()){
                String value =  String.valueOf(purposeConsentString.charAt(0));
                if(value.equals("1")){
                    bp = true;
                } else {
                    bp = false;
                }
            }

            if(!TextUtils.isEmpty(additionalConsentString)){
                // If provider 89 is among the consented ids of the additional-consent string
                // ("2~89.1301~dv.146"), limited data use ("LDU") is enabled for the Facebook ad SDK.
                String[] additionalConsentParts = additionalConsentString.split("~");
                // For "2~89.1301~dv.146" the parts are "2", "89.1301" and "dv.146"; the second
                // part splits on the escaped dot into "89" and "1301", which contains "89".
                // Matching is exact, so "189" would not match, and a string without "~" has one
                // part and is skipped.
                if(additionalConsentParts.length > 1 && Arrays.asList(additionalConsentParts[1].split("\\.")).contains("89")) {
                    //FB.
                    AdSettings.setDataProcessingOptions( new String[] {"LDU"}, 1, 1000 );
                }
            }
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first because MaxSplashListen reads it. UMPLocalData must come before InitUMPSDK,
        // which may call initMax straight away.
        currentActivity = this;

        initBugly();

        UMPLocalData();

        InitUMPSDK();

    }

    /**
     * Called when the activity is started.
     */
    protected void onStart() {
        super.onStart();

        // Fetched on each start; doVibrator uses it.
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        //加载广告
        if(MaxSplash != null) {
            // Runs on every start, so coming back from the background can show a splash ad; the
            // timer then holds back the next one for 20 s.
            if (!isRemovedSpAd && !isShowingSpAd && !isPlayingRewardAdOrInsertAd && needShowSplashAd) {
                MaxSplash.showAdIfReady();
                isShowingSpAd = true;

                StartSplashTimer();

            }

        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    private Vibrator getVibrator(){
        return vibrator;
    }

}
