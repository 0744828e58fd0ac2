/*
 * Builds a Google ad request and loads it into AdManager.interstitialAd, but only while
 * AdManager.interstitialLoaded is false, so a ready ad is not replaced. Location and keywords are
 * added only when AppConfig.featureAdOpt is positive.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.location.Location;

import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.google.android.gms.ads.AdRequest;

class AdmobRequestRunnable implements Runnable {
    private final Activity activity;

    AdmobRequestRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdRequest adRequest;

        Logger.logDebugWithTag("Ads.RequestThread", Thread.currentThread().getName() + "-Admob");

        // When an ad is already loaded, run does nothing at all.
        if (!AdManager.interstitialLoaded) {
            AdRequest.Builder builder = new AdRequest.Builder();

            if (AppConfig.featureAdOpt > 0 && AppConfig.adLocationEnabled) {
                // Location also needs adLocationEnabled. A null last location leaves the request
                // without one.
                Location location = AppUtils.getLastLocation(activity);
                if (null != location) {
                    builder.setLocation(location);
                }
            }

            // Keywords need only featureAdOpt and a non-null list. Unlike location, they do not depend on
            // adLocationEnabled.
            if (AppConfig.featureAdOpt > 0 && null != AppConfig.adKeywords) {
                for (String s : AppConfig.adKeywords) {
                    builder.addKeyword(s);
                }
            }

            adRequest = builder.build();

            // The built request's keywords and location are logged, which shows what the options
            // above added.
            Logger.logDebugWithTag("Ads.InterstitialAd", "keywords:" + adRequest.getKeywords());
            Logger.logDebugWithTag("Ads.InterstitialAd", "location:" + adRequest.getLocation());
            AdManager.interstitialAd.loadAd(adRequest);
        }
    }
}
