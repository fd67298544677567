/*
 * Runs one launch from start to end and prints what happens, for reading rather than for checking.
 * It first puts in place the platform's crash handler and the consent strings that a consent tool
 * would write, then starts the activity and drains the main looper. Next it calls every public
 * method of UnityCallAndroid that takes no parameters by reflection, and the calls that take
 * arguments by hand. Last, it leaves the app and returns twice to show the app-open ad timing,
 * then crashes a thread. ShadowLog.stream sends every log line to standard output, so the stubs'
 * lines appear among the printed ones.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The example start: it does the Unity host's part. Android starts CustomUnityPlayerActivity, then the
 * game's scripts call into it. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Android has a default uncaught-exception handler before any app code runs.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
                System.out.println("platform handler: " + error));
        ShadowLog.stream = System.out;
        // Crash reports go to this machine, not to the crash-report service.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // A consent tool has written that GDPR applies, with additional consent for provider 89.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_AddtlConsent", "2~89~dv.").commit();

        System.out.println("== Android starts CustomUnityPlayerActivity");
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        CustomUnityPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("CanInitAds: " + UnityCallAndroid.CanInitAds());

        System.out.println("== The game's scripts call UnityCallAndroid");
        // getDeclaredMethods returns methods in no fixed order, so the printed order may differ
        // from one run to the next.
        for (Method method : UnityCallAndroid.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getParameterCount() == 0) {
                System.out.println(method.getName() + ": " + method.invoke(null));
            }
        }
        UnityCallAndroid.DoVibrator(200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DoVibrator(200) vibrated ms: " + shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        activity.doVibrator(100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("doVibrator(100) vibrated ms: " + shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        activity.InitOrientation();
        // The value 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        System.out.println("requested orientation (0 = landscape): " + activity.getRequestedOrientation());
        System.out.println("getVersionCode: " + CustomUnityPlayerActivity.getVersionCode(activity));

        System.out.println("== The player leaves the app and comes back at once, then after 20 s");
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits past 20 s, so the second return may show the app-open ad again, as LaunchTest
        // checks.
        Thread.sleep(20500);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== A game thread crashes");
        Thread game = new Thread(() -> {
            throw new IllegalStateException("game thread crashed");
        });
        game.start();
        // join waits until the thread has died, so the crash has gone through the handlers and the
        // platform handler set at the top has printed it before the test ends.
        game.join();
    }
}
