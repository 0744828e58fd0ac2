/*
 * Logs messages to android.util.Log at debug level, only while debug mode is on.
 */
package com.games.caps.bedam.util;

import android.util.Log;

import com.games.caps.bedam.AppPreferences;

public class Logger {

    public static boolean debugEnabled = false;

    /**
     * Debug.
     * 
     * @param message
     *            the message
     */
    public static void logDebug(String message) {
        // debugEnabled is reloaded from AppPreferences.isDebugMode on every call, so a value
        // assigned to it elsewhere is replaced at the next log.
        debugEnabled = AppPreferences.isDebugMode();
        if (debugEnabled) {
            Log.d("com.droidgame.marketing", message);
        }
    }

    public static void logDebugWithTag(String TAG, String message) {
        debugEnabled = AppPreferences.isDebugMode();
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * logVerbose message in debug mode
     * @param message
     */
    public static void logVerbose(String message) {
        debugEnabled = AppPreferences.isDebugMode();
        if (debugEnabled) {
            // Verbose messages use the same debug level and fixed tag as logDebug.
            Log.d("com.droidgame.marketing", message);
        }
    }

}
