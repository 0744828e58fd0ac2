// Stand-in for the Google Mobile Ads SDK InterstitialAd: not the real SDK; lets the app's code run.
// With no network it never loads: loadAd records the request and reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) at once; isLoaded() is false; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;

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

    /** Records the request; no ad is fetched, so the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** The last request passed to loadAd, or null. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
