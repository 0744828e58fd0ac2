/*
 * Listener for the one-off interstitials that loadInterstitial builds. It logs each callback under
 * Ads.InterstitialAd with a tmp prefix and, on load, shows the ad it was attached to.
 */
package com.games.caps.bedam;

import com.games.caps.bedam.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdListener extends AdListener {
    /**
     * Held so that onAdLoaded shows exactly the ad this listener belongs to, not
     * AdManager.interstitialAd.
     */
    private final InterstitialAd interstitial;

    InterstitialAdListener( final InterstitialAd interstitial ) {
        this.interstitial = interstitial;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        Logger.logDebugWithTag("Ads.InterstitialAd", "tmp onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        Logger.logDebugWithTag("Ads.InterstitialAd", "tmp onAdFailedToLoad");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();

        Logger.logDebugWithTag("Ads.InterstitialAd", "tmp onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        Logger.logDebugWithTag("Ads.InterstitialAd", "tmp onAdLoaded");

        // Show the ad if it's ready.
        if ( interstitial.isLoaded() ) {
            interstitial.show();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        Logger.logDebugWithTag("Ads.InterstitialAd", "tmp onAdOpened");
    }
}
