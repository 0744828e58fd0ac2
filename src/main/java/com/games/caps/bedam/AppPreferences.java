/*
 * Wraps the default SharedPreferences, plus screen metrics and an external cache path kept in
 * static fields. The constructor must run first: it assigns the static prefs that every getter and
 * setter reads. It also creates the cache directory, makes sure a persistent device id exists,
 * reads the display size and, on large screens, stores the flash flag. Each setter opens an
 * editor, writes one key and commits it synchronously. Each getter returns a fixed default when
 * its key was never written.
 */
package com.games.caps.bedam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class AppPreferences {

    /**
     * Static, yet assigned only by the constructor, so a static accessor called before any
     * instance exists dereferences null and throws; isNonChineseLocale is the exception, since it
     * catches that and returns true.
     */
    protected static SharedPreferences prefs = null;

    /**
     * Parsed from the Build.VERSION.SDK string, and left at 0 when parsing fails or when anything
     * earlier in the try block throws.
     */
    protected int sdkVersion = 0;

    public static String cacheDir = "";
    public static int screenWidth;
    public static int screenHeight;
    public static double density;

    protected static String cachedUdid = null;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
        File sdcard = Environment.getExternalStorageDirectory();
        cacheDir = sdcard.getPath() + File.separator + ".cache";
        try {
            // cacheDir becomes null only if ensureCacheDir caught an exception; the boolean that
            // mkdirs returns does not affect it.
            if (!ensureCacheDir())
                cacheDir = null;

            getUdid();
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception ex) {
            sdkVersion = 0;
        }
        readDisplayMetrics(context);
        // Uses the longer side, so orientation does not matter: 480x800 and 800x480 both reach 800
        // and store the flash flag as true. Nothing here writes false, so a stored true persists
        // on later smaller screens.
        if (Math.max(screenWidth, screenHeight) >= 800) {
            setFlashFeature(true);
            Logger.logVerbose("resolution[x:" + screenWidth
                    + ",y:" + screenHeight + "] so flash support is true");
        }
    }

    private void readDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    private boolean ensureCacheDir() {
        boolean status = false;
        try {
            File cache = new File(cacheDir);
            if (!cache.exists())
                cache.mkdirs();
            status = true;
        } catch (Exception ex) {
        }
        return status;
    }

    public void setDataVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dv", version);
        editor.commit();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Returns the memoized id, else the stored one, else creates a random UUID. Only that first
     * creation also records installTime and the root check, in the same commit, so getInstallTime
     * reads -1 until then.
     */
    public String getUdid() {
        if (cachedUdid != null)
            return cachedUdid;

        String udid = prefs.getString("udid", null);
        if (udid == null) {
            SharedPreferences.Editor editor = prefs.edit();

            udid = UUID.randomUUID().toString();

            editor.putString("udid", udid);
            editor.putLong("installTime", System.currentTimeMillis());
            editor.putBoolean("root_user", AppUtils.isRooted());

            editor.commit();
        }
        cachedUdid = udid;
        return udid;
    }

    public int getAppStarts() {
        return prefs.getInt("appStarts", 0);
    }

    /**
     * Read-modify-write over the stored count: with no key yet, getAppStarts gives 0 and 1 is
     * written.
     */
    public void incrementAppStarts() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appStarts", getAppStarts() + 1);
        editor.commit();
    }

    public String getDataVersion() {
        return prefs.getString("dv", "0");
    }

    /**
     * An explicit device_language of en_US or zh_CN decides directly. Default, a missing key or
     * any other value falls back to the system locale, which counts as Chinese only when it equals
     * Locale.CHINA exactly, so zh_TW returns true.
     */
    public static boolean isNonChineseLocale() {
        try {
            String lang = prefs.getString("device_language", "Default");
            if ("Default".equals(lang)) {
                return !Locale.getDefault().equals(Locale.CHINA);
            } else if ("en_US".equals(lang)) {
                return true;
            } else if ("zh_CN".equals(lang)) {
                return false;
            } else {
                return !Locale.getDefault().equals(Locale.CHINA);
            }
        } catch (Exception ex) {
            return true;
        }
    }

    public static boolean isChineseLocale() {
        return !isNonChineseLocale();
    }

    public static void setLocation(String location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("location", location);
        editor.commit();
    }

    public static void setCountryName(String countryName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("country_name", countryName);
        editor.commit();
    }

    public static String getCountryName() {
        return prefs.getString("country_name", null);
    }

    public static void setDebugMode(boolean isDebug) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("debug_mode", isDebug);
        editor.commit();
    }

    public static boolean isDebugMode() {
        return prefs.getBoolean("debug_mode", false);
    }

    public static void setFlashFeature(boolean flashFeature) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flash_feature", flashFeature);
        editor.commit();
    }

    public static boolean isFlashFeature() {
        return prefs.getBoolean("flash_feature", false);
    }

    public static long getInstallTime() {
        return prefs.getLong("installTime", -1);
    }

    public static int getCurrIndex() {
        return prefs.getInt("curr_index", 0);
    }

    public static void incrementCurrIndex() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("curr_index", getCurrIndex() + 1);
        editor.commit();
    }

    /**
     * Both last-time getters return -1 until their setter has stored a value.
     */
    public static long getLastLaunchTime() {
        return prefs.getLong("last_launch_time", -1);
    }
    
    public static long getLastMsgTime() {
        return prefs.getLong("last_msg_time", -1);
    }

    public static int getMsgCount() {
        return prefs.getInt("msg_count", 0);
    }

    public static void setMsgCount(int msgCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("msg_count",msgCount);
        editor.commit();
    }

    public static void setLastMsgTime(long lastMsgTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_msg_time",lastMsgTime);
        editor.commit();
    }
    public static void setLastLaunchTime(long lastLaunchTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_launch_time", lastLaunchTime);
        editor.commit();
    }

    public static String getGpStatus() {
        return prefs.getString("gp_status", "none");
    }

    public static void setGpStatus(String gpStatus) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gp_status", gpStatus);
        editor.commit();
    }
}
