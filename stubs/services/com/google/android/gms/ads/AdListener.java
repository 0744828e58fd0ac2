// Stand-in for the Google Mobile Ads SDK AdListener: not the real SDK; lets the app's code run.
// The callbacks the app's listeners override, with empty bodies (the app calls super on each).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
