/*
 * Requests a new InMobi interstitial only when AdManager holds an instance and none is ready, so a
 * repeated post does not reload an ad that is waiting to be shown.
 */
package com.games.caps.bedam;

import com.games.caps.bedam.util.Logger;

class InmobiPreloadRunnable implements Runnable {

    @Override
    public void run() {
        // Logs the thread name, which shows which thread ran the preload.
        Logger.logDebugWithTag("Ads.RequestThread", Thread.currentThread().getName() + "-Inmobi");

        if (null != AdManager.imInterstitial && !AdManager.imInterstitialReady) {
            Logger.logDebugWithTag("Ads.Inmobi", "preloadAd inmobiInterstitialAd ");
            AdManager.imInterstitial.loadInterstitial();
        }
    }
}
