// Stand-in for the Google Mobile Ads SDK InterstitialAd: not the real SDK; lets the app's code run.
// With no network it never loads: loadAd reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) at once; isLoaded() is false; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is fetched, so the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        // The real InterstitialAd throws IllegalStateException when loadAd runs with no ad unit ID
        // set; this stub never checks it.
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
