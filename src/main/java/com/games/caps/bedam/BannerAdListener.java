/*
 * Logs each Google banner callback under the Ads.Banner tag after the base AdListener runs, and
 * changes no state.
 */
package com.games.caps.bedam;

import com.games.caps.bedam.util.Logger;
import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    @Override
    public void onAdClosed() {
        super.onAdClosed();

        Logger.logDebugWithTag("Ads.Banner", "Google Banner onAdClosed...");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        Logger.logDebugWithTag("Ads.Banner", "Google Banner onAdFailedToLoad...");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();

        Logger.logDebugWithTag("Ads.Banner", "Google Banner onAdLeftApplication...");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Reads AdManager.bannerAd, so it relies on destroyAds not having cleared the banner
        // before the callback arrives.
        Logger.logDebugWithTag("Ads.Banner", "Google Banner onAdLoaded,ad unit id:" + AdManager.bannerAd.getAdUnitId());
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        Logger.logDebugWithTag("Ads.Banner", "Google Banner onAdOpened...");
    }
}
