/*
 * Handles Google interstitial callbacks by setting AdManager.interstitialLoaded and rescheduling
 * AdManager.interstitialRunnable after a close or a failed load. Unlike the backoff variant, it
 * keeps no retry count, so every failure waits the same short random 3 to 5 seconds. Offline,
 * every reschedule waits 30 seconds.
 */
package com.games.caps.bedam;

import android.app.Activity;

import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener {

    private final Activity activity;

    AdmobListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdManager.interstitialLoaded = false;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdClosed...");
        int delay_sec = AdManager.random.nextInt(2) + 2;//2 - 3
        Logger.logDebugWithTag("Ads.InterstitialAd", "Preload ad for next request after " + delay_sec + " seconds!");
        // Any pending reload is cleared first, so repeated callbacks leave only one queued.
        AdManager.handler.removeCallbacks(AdManager.interstitialRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, delay_sec * 1000);
        } else {
            // With no network, a fixed 30-second wait replaces the random delay.
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, 30000L);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        AdManager.interstitialLoaded = false;

        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdFailedToLoad...");
        int delay_sec = AdManager.random.nextInt(3) + 3;//3 - 5

        Logger.logDebugWithTag("Ads.InterstitialAd", "Preload ad for next request after " + delay_sec + " seconds!");
        // Clearing before posting matters here as well, because failures can arrive back to back.
        AdManager.handler.removeCallbacks(AdManager.interstitialRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, delay_sec * 1000);
        } else {
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, 30000L);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        AdManager.interstitialLoaded = false;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdLeftApplication...");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A true flag makes AdmobRequestRunnable skip new requests until the ad is opened, closed
        // or fails.
        AdManager.interstitialLoaded = true;

        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdLoaded..." + AdManager.interstitialAd.getAdUnitId());
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // No reload is posted on open. The next preload comes from onAdClosed.
        AdManager.interstitialLoaded = false;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdOpened...");
    }
}
