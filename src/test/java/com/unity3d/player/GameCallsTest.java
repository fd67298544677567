/*
 * Checks, under Robolectric, that the calls the game's scripts make into the activity and into
 * UnityCallAndroid give back the device facts that Robolectric reports or that a test sets. Each
 * test gets a fully started CustomUnityPlayerActivity from startActivity, so the static
 * UnityCallAndroid calls run while an app and activity exist, as they would in the game. The
 * class-wide qualifiers fix a French-Canadian locale and a 360 by 640 dp screen at xhdpi, and the
 * locale and screen-size tests depend on them.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.NetworkInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The calls of the game's scripts once the activity runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA-w360dp-h640dp-xhdpi")
public class GameCallsTest {

    private CustomUnityPlayerActivity activity;

    @Before
    public void startActivity() {
        // Set before the activity is built, so any report sent while it starts goes to a local
        // address and never leaves the machine.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Each test is a new process with a new application.
        Utils.init(RuntimeEnvironment.getApplication());
        // setup() drives create, start, resume and visible, which leaves the activity as Android
        // would after a launch.
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void vibratesForTheGivenTime() {
        // The main looper is idled before each reading because the vibration may be posted to it
        // rather than run at once.
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        activity.doVibrator(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // The static entry the scripts use is expected to reach the same vibrator, and 150
        // replaces the 300 recorded before.
        UnityCallAndroid.DoVibrator(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aPortraitStartTurnsToLandscapeAndALandscapeStartStays() {
        // The default qualifiers give a portrait 360x640 dp screen, so landscape is expected to be
        // requested.
        activity.InitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // "+land" adds landscape to the current qualifiers, and a new activity is built so that it
        // starts in that configuration.
        RuntimeEnvironment.setQualifiers("+land");
        CustomUnityPlayerActivity landscape = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        landscape.InitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, landscape.getRequestedOrientation());
    }

    @Test
    public void versionCodeAndAppNameComeFromTheManifest() {
        assertEquals("1", CustomUnityPlayerActivity.getVersionCode(activity));
        assertEquals("Unity Player", UnityCallAndroid.GetAppName());
    }

    @Test
    public void screenSizeComesFromTheDisplay() {
        // 360 by 640 dp at xhdpi, which is 2 px per dp, gives 720 by 1280 pixels.
        assertEquals(720, UnityCallAndroid.GetWidth());
        assertEquals(1280, UnityCallAndroid.GetHeight());
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});

        // setVersionRelease changes only the release string, so 35 expects Robolectric to run at
        // that API level.
        assertEquals(35, UnityCallAndroid.GetAndroidVersion());
        assertEquals("15", UnityCallAndroid.GetBuildVersion());
        assertEquals("Pixel 8", UnityCallAndroid.GetPhoneModel());
        assertEquals("google", UnityCallAndroid.GetPhoneBrand());
        assertEquals("Google", UnityCallAndroid.GetDeviceManu());
        // The ABIs are expected as list text, with brackets and commas, in the order they were
        // set.
        assertEquals("[arm64-v8a, armeabi-v7a]", UnityCallAndroid.GetDeviceBoard());
        assertFalse(UnityCallAndroid.IsTablet());
        String deviceId = UnityCallAndroid.getDBTDeviceID();
        // The id must not be empty and must stay the same on a second call in the same process.
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, UnityCallAndroid.getDBTDeviceID());
        // Whether a wlan0 interface exists depends on the host running the JVM, so the null MAC is
        // checked only where there is none.
        if (NetworkInterface.getByName("wlan0") == null) {
            assertNull(UnityCallAndroid.GetMacAddress());
        }
        // These two results depend on the host, so they are called only to show that they return
        // without throwing.
        UnityCallAndroid.IsEmulator();
        UnityCallAndroid.IsDeviceRooted();
    }

    @Test
    public void localeComesFromTheConfiguration() {
        // All three values come from the fr-rCA qualifier, and the state is expected to equal the
        // country.
        assertEquals("CA", UnityCallAndroid.GetCountry());
        assertEquals("fr", UnityCallAndroid.GetLanguage());
        assertEquals("CA", UnityCallAndroid.GetState());
    }

    @Test
    public void networkTypeAndProvider() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each setActiveNetworkInfo replaces what getActiveNetworkInfo returns, and null, the case
        // of no connection, is expected as notReachable.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("wifi", UnityCallAndroid.GetNetwork());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals("mobile", UnityCallAndroid.GetNetwork());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("notReachable", UnityCallAndroid.GetNetwork());

        // The operator name set on the telephony shadow is expected back unchanged as the
        // provider.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Orange");
        assertEquals("Orange", UnityCallAndroid.GetProvider());
    }
}
