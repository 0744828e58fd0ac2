/*
 * Click handler that ends the interstitial activity by calling finishWithAd with the choice "no"
 * and false.
 */
package com.games.caps.bedam.activities;

import android.view.View;

class NoClickListener implements View.OnClickListener {
    final PortInterstitialActivity activity;

    NoClickListener(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAd("no", false);
    }
}
