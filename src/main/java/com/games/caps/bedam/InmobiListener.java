package com.games.caps.bedam;

import android.app.Activity;

import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Receives InMobi interstitial callbacks and mirrors each one into AdManager's shared ready flag
 * and imInterstitialState code.
 */
class InmobiListener implements IMInterstitialListener {

    private final Activity activity;

    InmobiListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode imErrorCode) {
        AdManager.imInterstitialReady = false;

        Logger.logDebugWithTag("Ads.Inmobi", "inmobi InterstitialAd onInterstitialFailed...");
        // nextInt(3) + 2 gives a delay of 2 to 4 seconds.
        int delay_sec = AdManager.random.nextInt(3) + 2;

        Logger.logDebugWithTag("Ads.Inmobi", "Preload ad for next request after " + delay_sec + " seconds!");
        // Any pending preload is cleared before posting, so only one stays queued even if
        // callbacks repeat.
        AdManager.handler.removeCallbacks(AdManager.inmobiPreloadRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.inmobiPreloadRunnable, delay_sec * 1000);
        } else {
            // When offline, wait a fixed 30 seconds instead of the short random delay.
            AdManager.handler.postDelayed(AdManager.inmobiPreloadRunnable, 30000L);
        }

        // The state codes set here are 3 for failed, 2 for loaded, 4 for dismissed, 1 for left app
        // and 0 for shown.
        AdManager.imInterstitialState = 3;
    }

    @Override
    public void onInterstitialLoaded(IMInterstitial imInterstitial) {
        AdManager.imInterstitialReady = true;

        Logger.logDebugWithTag("Ads.Inmobi", "inmobi InterstitialAd onInterstitialLoaded...");

        AdManager.imInterstitialState = 2;

    }

    @Override
    public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {

        AdManager.imInterstitialReady = false;
        Logger.logDebugWithTag("Ads.Inmobi", "inmobi InterstitialAd onDismissInterstitialScreen,preload next request");

        int delay_sec = AdManager.random.nextInt(2) + 2;//2 - 3
        Logger.logDebugWithTag("Ads.Inmobi", "Preload ad for next request after " + delay_sec + " seconds!");
        // This removes the pending preload first, for the same reason as in the failure path.
        AdManager.handler.removeCallbacks(AdManager.inmobiPreloadRunnable);

        if (AppUtils.isNetworkConnected(activity)) {
            AdManager.handler.postDelayed(AdManager.inmobiPreloadRunnable, delay_sec * 1000);
        } else {
            AdManager.handler.postDelayed(AdManager.inmobiPreloadRunnable, 30000L);
        }

        AdManager.imInterstitialState = 4;

    }

    @Override
    public void onInterstitialInteraction(IMInterstitial imInterstitial, Map map) {

    }


    @Override
    public void onLeaveApplication(IMInterstitial ad) {
        AdManager.imInterstitialReady = false;

        Logger.logDebugWithTag("Ads.Inmobi", "inmobi InterstitialAd onLeaveApplication...");
        AdManager.imInterstitialState = 1;
    }


    @Override
    public void onShowInterstitialScreen(IMInterstitial ad) {
        AdManager.imInterstitialReady = false;

        Logger.logDebugWithTag("Ads.Inmobi", "inmobi InterstitialAd onShowInterstitialScreen...");
        AdManager.imInterstitialState = 0;
    }
}
