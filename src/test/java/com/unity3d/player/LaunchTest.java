/*
 * Launches CustomUnityPlayerActivity under Robolectric and checks the consent step, the start of
 * the ad SDK, the app-open ad and crash reporting through the log lines that the stubs write. The
 * consent stub answers on a task posted to the main looper, so launch() idles the looper after
 * setup to let the consent answer and whatever it starts run. State carries from one launch to the
 * next through the stub's SharedPreferences and through UnityCallAndroid's static ads flag, and
 * together these decide what a later launch does.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinSdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * What happens when Android starts CustomUnityPlayerActivity. Crash reporting is set up
 * once a process, as on Android: the crash test runs first, and each test class has a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {

    @Before
    public void newProcess() {
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Robolectric gives each test a new application with empty preferences but keeps static
        // fields, so the static ads flag is cleared by hand.
        UnityCallAndroid._canInitAds = false;
    }

    private static ActivityController<CustomUnityPlayerActivity> launch() {
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        // Without this idle, the consent stub's posted answer, and everything it starts, would
        // never run.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static long count(String tag, String text) {
        // ShadowLog keeps every line logged during the test, so counts add up across several
        // launches in one test.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    /** The game is told on a thread of its own: waits for it, 5 s at most. */
    private static boolean gameTold() throws InterruptedException {
        // The loop stops as soon as a line appears, and the result is true only for exactly one
        // line, so a game told twice also fails.
        for (int i = 0; i < 50 && count("Unity", "GameConfig InitAdsMethod") == 0; i++) {
            Thread.sleep(100);
        }
        return count("Unity", "GameConfig InitAdsMethod") == 1;
    }

    @Test
    public void consentOutsideTheEeaStartsTheAdsWithoutTellingTheGame() throws InterruptedException {
        CustomUnityPlayerActivity activity = launch().get();
        assertTrue(UnityCallAndroid.CanInitAds());
        // The flag in MyUMPState is expected to be set even though no form was needed.
        assertTrue(activity.getSharedPreferences("MyUMPState", Context.MODE_PRIVATE)
                .getBoolean("isAuthorizationShowed", false));
        // The wait gives a telling on a background thread time to appear before zero is asserted
        // for any InitAdsMethod line.
        Thread.sleep(200);
        assertEquals(0, count("Unity", "InitAdsMethod"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentInTheEeaShowsTheFormThenStartsTheAdsAndTellsTheGame() throws InterruptedException {
        launch();
        assertEquals(1, count("UMP", "consent form shown and accepted"));
        assertTrue(UnityCallAndroid.CanInitAds());
        assertTrue(gameTold());
    }

    @Test
    public void aFailedConsentRequestStartsTheAdsAndTellsTheGame() throws InterruptedException {
        // With no active network, the consent stub reports a failure, and the ads are expected to
        // be allowed and the game told anyway.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(UnityCallAndroid.CanInitAds());
        assertTrue(gameTold());
    }

    @Test
    public void storedConsentStartsTheAdsInOnCreateAndTheLateUpdateReturnsEarly() {
        launch().pause().stop().destroy();
        // The first launch has stored the consent status in preferences, and clearing the flag
        // makes the next launch start the way a new process would.
        UnityCallAndroid._canInitAds = false;

        // Only create() runs and the looper is not idled, so the flag must come from the stored
        // status in onCreate, before any consent answer arrives.
        ActivityController<CustomUnityPlayerActivity> second =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        assertTrue(UnityCallAndroid.CanInitAds());
        second.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The first launch gives one line and this onCreate gives another; the later consent
        // answer is expected to return early without adding a third.
        assertEquals(2, count("UnitySplash", "Max initialized"));

        // Offline, the late update fails: the ads are still started once.
        second.pause().stop().destroy();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        // A total of 3 means the third launch started the ads once, not both from onCreate and
        // again from the failed update.
        assertEquals(3, count("UnitySplash", "Max initialized"));
    }

    @Test
    public void limitedDataUseIsSetOnlyWhereGdprAppliesAndProvider89Consented() {
        // A consent tool writes these IAB TCF keys to the default preferences. GDPR applying,
        // together with additional consent that lists provider 89, is expected to set Limited Data
        // Use with the country 1 and state 1000 that the stub logs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_AddtlConsent", "2~89~dv.").commit();
        CustomUnityPlayerActivity activity = launch().get();
        assertEquals(1, count("AdSettings", "setDataProcessingOptions [LDU] 1 1000"));

        // "2~1.35" lists providers 1 and 35 but not 89, and the second change turns GDPR off;
        // neither call may log LDU, so the only line is the one from the launch.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_AddtlConsent", "2~1.35").commit();
        activity.initTP_GDPR();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 0).putString("IABTCF_AddtlConsent", "2~89~dv.").commit();
        activity.initTP_GDPR();
        assertEquals(1, count("AdSettings", "LDU"));
    }

    @Test
    public void adsStartInitializesTheSdkAndLoadsTheAppOpenAd() {
        CustomUnityPlayerActivity activity = launch().get();
        assertTrue(UnityCallAndroid.CanInitAds());
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        // The SDK stub completes initialization at once and the app-open stub fills each load at
        // once, so after the idle both are expected to be done.
        assertTrue(count("MaxSplashListen", "Splash onAdLoaded") > 0);
    }

    @Test
    public void theAppOpenAdShowsAtLaunchIsReloadedAndShowsAgainOnAReturnAfter20Seconds() throws InterruptedException {
        ActivityController<CustomUnityPlayerActivity> controller = launch();
        // The ad shows once at launch. The stub then posts onAdHidden, after which the flag is
        // expected to clear and a new load to follow, giving two loads.
        assertEquals(1, count("MaxAppOpenAd", "showAd"));
        assertFalse(controller.get().isShowingSpAd);
        assertEquals(2, count("MaxSplashListen", "Splash onAdLoaded"));

        // A return made right away must not show the ad a second time.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("MaxAppOpenAd", "showAd"));

        // Sleeps past the 20 s mark so that the next return qualifies, and the show that follows
        // brings a third load.
        Thread.sleep(20500);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("MaxAppOpenAd", "showAd"));
        assertEquals(3, count("MaxSplashListen", "Splash onAdLoaded"));
    }

    @Test
    public void theAppOpenAdIsNotShownWhileTheGameRemovedItOrPlaysAnotherAd() {
        // The game's call comes before the consent answer.
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class);
        // The call reaches the activity after it is built but before it is created and before the
        // consent answer, so the removal must hold through the launch's ad start.
        controller.get().IsRemovedSpAd(true);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Removal is lifted, but another ad is said to be playing; the count of 0 covers both the
        // launch and this return.
        controller.get().IsRemovedSpAd(false);
        controller.get().IsPlayingRewardAdOrInsertAd(true);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("MaxAppOpenAd", "showAd"));
    }

    @Test
    public void aCrashInABackgroundThreadIsReportedToThePublisherSdk() throws InterruptedException {
        AtomicReference<Throwable> platform = new AtomicReference<>();
        // This handler plays the platform's default one, and the activity's handler is expected to
        // pass the same error on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> platform.set(error));
        launch();

        IllegalStateException crash = new IllegalStateException("game thread crashed");
        Thread game = new Thread(() -> {
            throw crash;
        });
        game.start();
        game.join();
        // The publisher SDK stub logs the event with its JSON, which is matched exactly, and the
        // crash must still reach the earlier handler unchanged.
        assertEquals(1, count("DBTSDK", "onNewEvent app_exception {\"exception_type\":0}"));
        assertSame(crash, platform.get());
    }
}
