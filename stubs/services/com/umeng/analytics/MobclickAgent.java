// Stand-in for the Umeng analytics SDK MobclickAgent: not the real SDK; lets the app's code run.
// Remote config serves only params put in with putConfigParam; events are kept in memory, never sent.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote config: getConfigParams answers from the served params ("" when a key is absent, which
 * the app's parsers treat as "no config"); updateOnlineConfig hands all served params to the
 * registered listener as one JSONObject, at once on the caller's thread (an empty object when
 * none are served). Analytics: onEvent appends "eventId" or "eventId:action" (the "action" entry
 * of its params) to {@link #events}; the session calls do nothing.
 */
public final class MobclickAgent {

    private static final Map<String, String> servedParams = new ConcurrentHashMap<String, String>();

    /** Events sent with onEvent, oldest first: "eventId" or "eventId:action". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static volatile UmengOnlineConfigureListener onlineConfigureListener;

    private MobclickAgent() {
    }

    // --- served remote config (for tests and the start command) ---

    /** Serves value under key from now on; a null value stops serving the key. */
    public static void putConfigParam(String key, String value) {
        if (value == null) {
            servedParams.remove(key);
        } else {
            servedParams.put(key, value);
        }
    }

    /** Stops serving every param. */
    public static void clearConfigParams() {
        servedParams.clear();
    }

    /** Forgets the recorded events. */
    public static void clearEvents() {
        events.clear();
    }

    // --- remote config, as the app calls it ---

    public static String getConfigParams(Context context, String key) {
        String value = servedParams.get(key);
        return value == null ? "" : value;
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        onlineConfigureListener = listener;
    }

    public static void updateOnlineConfig(Context context) {
        UmengOnlineConfigureListener listener = onlineConfigureListener;
        if (listener == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : servedParams.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // Keys are non-null strings, so put cannot fail.
            throw new IllegalStateException(e);
        }
        listener.onDataReceived(data);
    }

    // --- analytics, as the app calls it ---

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Object action = params == null ? null : params.get("action");
        events.add(action == null ? eventId : eventId + ":" + action);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Ignored here; the real agent uses this to switch its SDK log output on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Ignored here; the real agent uses this gap to decide when a resumed app starts a new
     * session.
     */
    public static void setSessionContinueMillis(long millis) {
    }
}
