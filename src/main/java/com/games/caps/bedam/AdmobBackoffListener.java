/*
 * Handles Google interstitial callbacks by updating AdManager's shared static state: the
 * interstitialLoaded flag and the loadRetryCount failure counter. After a close or a failed load
 * it schedules AdManager.interstitialRunnable on AdManager.handler. A run of failures lengthens
 * the wait by the retry count, capped at 12. A load, an open, a close or leaving the app resets
 * the counter to 0.
 */
package com.games.caps.bedam;

import android.app.Activity;

import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.google.android.gms.ads.AdListener;

class AdmobBackoffListener extends AdListener {

    private final Activity activity;

    AdmobBackoffListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdManager.interstitialLoaded = false;
        AdManager.loadRetryCount = 0;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdClosed...");
        int delay_sec = AdManager.random.nextInt(5) + 6;//6 - 10
        Logger.logDebugWithTag("Ads.InterstitialAd", "Preload ad for next request after " + delay_sec + " seconds!");
        // Any pending reload is removed before posting, so only one stays queued even if callbacks
        // repeat.
        AdManager.handler.removeCallbacks(AdManager.interstitialRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, delay_sec * 1000);
        } else {
            // Without a network the random delay is ignored and a fixed 30 seconds is used.
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, 30000L);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AdManager.interstitialLoaded = false;

        AdManager.loadRetryCount++;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdFailedToLoad,already fail " + AdManager.loadRetryCount + " times");
        // The log above runs before this cap, so it can report 13. The cap bounds the connected
        // wait to 17 to 19 seconds.
        if (AdManager.loadRetryCount > 12) {
            AdManager.loadRetryCount = 12;
        }
        // back off longer with every consecutive failure
        int delay_sec = AdManager.random.nextInt(3) + 5 + AdManager.loadRetryCount;
        // For example, the third failure in a row gives 5 + 3 plus 0 to 2, which is 8 to 10
        // seconds.
        Logger.logDebugWithTag("Ads.InterstitialAd", "Preload ad for next request after " + delay_sec + " seconds!");
        AdManager.handler.removeCallbacks(AdManager.interstitialRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, delay_sec * 1000);
        } else {
            // The offline wait is 30 seconds plus the count, from 31 up to 42 seconds.
            AdManager.handler.postDelayed(AdManager.interstitialRunnable, (AdManager.loadRetryCount + 30) * 1000);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the app clears the flag but schedules no reload.
        AdManager.interstitialLoaded = false;
        AdManager.loadRetryCount = 0;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdLeftApplication...");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdManager.interstitialLoaded = true;
        AdManager.loadRetryCount = 0;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdLoaded..." + AdManager.interstitialAd.getAdUnitId());
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Opening clears the flag, and no reload is posted here. The next one is scheduled from
        // onAdClosed.
        AdManager.interstitialLoaded = false;
        AdManager.loadRetryCount = 0;
        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd onAdOpened...");
    }
}
