// Stand-in for the Google Mobile Ads SDK AdView: not the real SDK; lets the app's code run.
// An empty View. loadAd, as a network with no ad to serve would, reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) to the listener at once (on the caller's thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** An empty banner still takes a banner's strip, 320 x 50 dp, not the whole screen. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthSpec), resolveSize((int) (50 * density), heightSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is fetched, so the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        // Unlike the real AdView, which throws IllegalStateException when loadAd is called before
        // the ad size and ad unit ID are set, this stub never checks either field.
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Drops the listener; nothing else is held. */
    public void destroy() {
        adListener = null;
    }
}
