// Stand-in for the InMobi SDK IMInterstitial: not the real SDK; lets the app's code run.
// With no network it never loads: loadInterstitial reports onInterstitialFailed(this, NO_FILL) at
// once (on the caller's thread); show() shows nothing.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {

    private IMInterstitialListener listener;

    public IMInterstitial(Activity activity, String appId) {
    }

    /**
     * The app ID is dropped here and in the constructor, since this stub never requests an ad.
     */
    public void setAppId(String appId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    /** No ad is fetched, so the listener hears a no-fill failure. */
    public void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
        }
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
