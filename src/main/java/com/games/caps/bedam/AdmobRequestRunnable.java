package com.games.caps.bedam;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds and sends one AdMob interstitial request. It does nothing while an interstitial is
 * already loaded.
 */
class AdmobRequestRunnable implements Runnable {
    private final Activity activity;

    AdmobRequestRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdRequest adRequest;

        CommonUtils.Logger.logDebugWithTag("Ads.RequestThread", Thread.currentThread().getName() + "-Admob");

        if (!AdManager.interstitialLoaded) {
            AdRequest.Builder builder = new AdRequest.Builder();

            // Location is attached only when both flags are set and a last location exists.
            if (AppConfig.flagI && AppConfig.showAds) {
                Location location = CommonUtils.AppUtils.getLastLocation(activity);
                if (null != location) {
                    builder.setLocation(location);
                }
            }

            // Keywords need only flagI and a non-null list. Unlike location, they do not depend on
            // showAds.
            if (AppConfig.flagI && null != AppConfig.sharedKeys) {
                for (String s : AppConfig.sharedKeys) {
                    builder.addKeyword(s);
                }
            }

            adRequest = builder.build();

            CommonUtils.Logger.logDebugWithTag("Ads.InterstitialAd", "keywords:" + adRequest.getKeywords());
            CommonUtils.Logger.logDebugWithTag("Ads.InterstitialAd", "location:" + adRequest.getLocation());
            AdManager.interstitialAd.loadAd(adRequest);
        }
    }
}
