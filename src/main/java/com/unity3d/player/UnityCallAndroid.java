/*
 * Static helpers for the Unity side. They read device, locale, network and app facts through the
 * application returned by Utils.getApp(), offer a vibration call, and expose the _canInitAds flag
 * that CustomUnityPlayerActivity.initMax sets. Apart from that flag and a cached Vibrator, the
 * methods keep no state.
 */
package com.unity3d.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UnityCallAndroid {

    private static Vibrator vibrator;

    /**
     * Stays false until initMax has run.
     */
    public static boolean _canInitAds = false;
    public static boolean CanInitAds(){
        return _canInitAds;
    }

    /**
     * Caches the application's Vibrator on first use. With an activity alive, it vibrates on the
     * UI thread after a hasVibrator check; without one, it vibrates on the caller's thread with no
     * check.
     */
    public static void DoVibrator(final int milliseconds) {


        if (vibrator == null) {
            vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (null != CustomUnityPlayerActivity.currentActivity){
            CustomUnityPlayerActivity.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(getVibrator().hasVibrator()){
                        getVibrator().vibrate(milliseconds);
                    }
                }
            });
        } else {
            vibrator.vibrate(milliseconds);
        }

    }



    public static int GetWidth(){

        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int GetHeight(){
        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Looks up the label by resource id; if the label is not a resource or the lookup throws, it
     * returns null rather than an empty string.
     */
    public static String GetAppName(){
        String appName = "";
        try {
            int labelRes =  Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).applicationInfo.labelRes;
            appName = Utils.getApp().getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    public static int GetAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public static String GetBuildVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDBTDeviceID(){
       return DeviceUtils.getUniqueDeviceId( );
    }

    public static String GetPhoneModel(){

            return Build.MODEL;
    }

    /**
     * Null when the telephony service is missing or the call throws.
     */
    public static String GetProvider()
    {
        String ProvidersName = null;
        try {
            TelephonyManager telephonyManager  = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager  != null) {
                ProvidersName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return ProvidersName;
    }

    public static boolean IsTablet(){
        return DeviceUtils.isTablet();
    }

    /**
     * Country from the app's resource configuration; GetState reads the process default Locale
     * instead.
     */
    public static String GetCountry(){


        return  Utils.getApp().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Returns the wlan0 address as upper-case hex pairs joined by colons, so bytes 0x0A and 0xFF
     * give "0A:FF". Returns null when there is no wlan0 interface, no hardware address, or an
     * exception.
     */
    public static String GetMacAddress(){
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(String.format("%02X:",b));
                }

                // Drops the trailing colon; the guard covers an empty array, which yields an empty
                // string.
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives "notReachable", "wifi" or "mobile"; other connected types, and a null application,
     * give an empty string.
     */
    public static String GetNetwork(){
        String networkType = "";
        if (Utils.getApp() != null) {
            //得到连接管理器对象
            ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                networkType = "notReachable";
            } else {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "mobile";
                }
            }
        }

        return networkType;
    }

    public static boolean IsEmulator(){
       return  DeviceUtils.isEmulator();
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String GetDeviceBoard(){
        // Lists the supported ABIs in Arrays.toString form, such as "[arm64-v8a, armeabi-v7a]".
        String[] abi = Build.SUPPORTED_ABIS;
        return Arrays.toString(abi);
    }

    public static String GetDeviceManu() {
        return Build.MANUFACTURER;

    }

    public static String GetPhoneBrand() {
        return Build.BRAND;
    }

    private static Vibrator getVibrator(){
        return vibrator;
    }

    public static String GetLanguage(){

        return  Utils.getApp().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Reads the JVM default Locale, which can differ from the resource configuration that
     * GetCountry uses.
     */
    public static String GetState(){
        return Locale.getDefault().getCountry();
    }

    public static boolean IsDeviceRooted(){
        return DeviceUtils.isDeviceRooted();

    }
}
