/*
 * Every click on the view it is attached to ends the interstitial through finishWithAd; the
 * clicked view itself is never inspected.
 */
package com.games.caps.bedam.activities;

import android.view.View;

/**
 * Treats a click on the ad view like "yes": it finishes with "adview" and true.
 */
class GifAdClickListener implements View.OnClickListener {
    final PortInterstitialActivity activity;

    GifAdClickListener(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAd("adview", true);
    }
}
