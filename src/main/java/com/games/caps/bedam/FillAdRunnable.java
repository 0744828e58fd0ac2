/*
 * Tries to launch a full-screen ad activity. It uses candidates from the Umeng online config
 * "ad_fill" first and "ad_interstitial" second, and falls back to AdManager.showMoreApps when
 * neither yields one. Both filters go to the application's chooser with AdManager.adShowCount,
 * which grows only after a launch.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.content.Intent;

import com.games.caps.bedam.activities.AdMainActivity;
import com.games.caps.bedam.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class FillAdRunnable implements Runnable {

    private final Activity activity;

    FillAdRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Map fulladfilter = AppUtils.parseKeyValueBlocks(MobclickAgent.getConfigParams(activity, "ad_fill"));

        // Overrides any execount that came from the online config before the filter is used.
        fulladfilter.put("execount", "-1");

        // The cast requires the application object to be an ApplicationListener, or it throws
        // ClassCastException.
        ApplicationListener applicationListener = (ApplicationListener) activity.getApplicationContext();

        Intent adintent = null;

        Map fillChoice = applicationListener.chooseFullScreenAdAuto(activity, fulladfilter, AdManager.adShowCount, true);

        // A null or empty map means no candidate was found in this pool.
        if (null != fillChoice && fillChoice.size() > 0) {
            String fullad_pn = (String) fillChoice.get("pname");
            String image_url = (String) fillChoice.get("img");

            adintent = AdMainActivity.createIntent(activity, fullad_pn, image_url, 0, true);
        }

        // The interstitial pool is consulted only when the fill pool produced no intent.
        if (null == adintent) {
            Map interstitial_filter = AppUtils.parseKeyValueBlocks(MobclickAgent.getConfigParams(activity, "ad_interstitial"));
            interstitial_filter.put("execount", "-1");

            Map interstitialChoice = applicationListener.chooseFullScreenAdAuto(activity, interstitial_filter, AdManager.adShowCount, true);

            if (null != interstitialChoice && interstitialChoice.size() > 0) {
                String fullad_pn = (String) interstitialChoice.get("pname");
                String image_url = (String) interstitialChoice.get("img");

                adintent = AdMainActivity.createIntent(activity, fullad_pn, image_url, 0, true);
            }
        }

        if (null != adintent) {
            activity.startActivity(adintent);
            // The count advances only after a launch, so the more-apps fallback leaves it
            // unchanged.
            AdManager.adShowCount++;
        } else {
            AdManager.showMoreApps(activity);
        }


    }
}
