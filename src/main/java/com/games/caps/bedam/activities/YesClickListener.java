/*
 * Click handler that ends the interstitial activity by calling finishWithAd with the choice "yes"
 * and true.
 */
package com.games.caps.bedam.activities;

import android.view.View;

class YesClickListener implements View.OnClickListener {
    final PortInterstitialActivity activity;

    YesClickListener(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAd("yes", true);
    }
}
