/*
 * Reads the Umeng "ad_interstitial" config into a filter map and picks a candidate through the
 * application's chooser methods, keyed by AppPreferences' current index. The choice and the
 * filter's "duration" build the intent for the selected activity. A successful launch advances the
 * shared index.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.content.Intent;

import com.games.caps.bedam.activities.AdMainActivity;
import com.games.caps.bedam.activities.LandInterstitialActivity;
import com.games.caps.bedam.activities.PortInterstitialActivity;
import com.games.caps.bedam.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Picks one interstitial kind from iadStyle and starts its activity. If no candidate is found, it
 * asks AdManager to load a network interstitial instead.
 */
class InterstitialShowRunnable implements Runnable {

    private final Activity activity;

    InterstitialShowRunnable(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void run() {
        Map interstitial_filter = AppUtils.parseKeyValueBlocks(MobclickAgent.getConfigParams(activity, "ad_interstitial"));
        // The application object must be an ApplicationListener for this cast to succeed.
        ApplicationListener app = (ApplicationListener) activity.getApplicationContext();

        Intent fullad_intent = null;
        // iadStyle 0 or 1 picks the kind directly. Any value other than 0, 1 or 2 leaves
        // fullad_intent null and ends in loadInterstitial.
        int final_type = AppConfig.iadStyle;
        // type 2 alternates between the two interstitial kinds
        if (AppConfig.iadStyle == 2) {
            // For example, startCount 7 gives kind 1 and startCount 8 gives kind 0.
            final_type = AppConfig.startCount % 2;
        }
        // Kind 0 uses the auto chooser and AdMainActivity with a default duration of 10.
        if (final_type == 0) {
            Map choice = app.chooseFullScreenAdAuto(activity, interstitial_filter, AppPreferences.getCurrIndex(), false);

            if (null != choice && choice.size() > 0) {
                String fullad_pn = (String) choice.get("pname");
                String image_url = (String) choice.get("img");
                // Duration is read from the config filter, not from the chosen ad. Multiplying by
                // 1000 turns seconds into milliseconds, so "6" becomes 6000.
                String duration = (String) interstitial_filter.get("duration");

                int delaySecs = AppUtils.parseIntOr(duration, 10);
                fullad_intent = AdMainActivity.createIntent(activity, fullad_pn, image_url, delaySecs * 1000);
            }
        } else if (final_type == 1) {
            // Kind 1 checks orientation to choose between the portrait and landscape choosers and
            // activities, each with a default duration of 8.
            if (AppUtils.isPortrait(activity)) {
                Map choice = app.chooseFullScreenAdPortrait(activity, interstitial_filter, AppPreferences.getCurrIndex(), false);
                if (null != choice && choice.size() > 0) {
                    String fullad_pn = (String) choice.get("pname");
                    String image_url = (String) choice.get("img");
                    String duration = (String) interstitial_filter.get("duration");

                    int delaySecs = AppUtils.parseIntOr(duration, 8);
                    fullad_intent = PortInterstitialActivity.createIntent(activity, fullad_pn, image_url, delaySecs * 1000);
                }
            } else {
                Map choice = app.chooseFullScreenAdLandscape(activity, interstitial_filter, AppPreferences.getCurrIndex(), false);
                if (null != choice && choice.size() > 0) {
                    String fullad_pn = (String) choice.get("pname");
                    String image_url = (String) choice.get("img");
                    String duration = (String) interstitial_filter.get("duration");

                    int delaySecs = AppUtils.parseIntOr(duration, 8);
                    fullad_intent = LandInterstitialActivity.createIntent(activity, fullad_pn, image_url, delaySecs * 1000);
                }
            }

        }

        // A null intent covers three cases: an empty choice, an iadStyle outside 0 to 2, and a
        // kind whose chooser found nothing.
        if (null != fullad_intent) {
            activity.startActivity(fullad_intent);
            // The index advances only after a launch, so a miss leaves the next run on the same
            // index.
            AppPreferences.incrementCurrIndex();
        } else {
            AdManager.loadInterstitial(activity);
        }
    }
}
