package com.games.caps.bedam.activities;

import android.view.View;

/**
 * Same effect as AdViewClickListener: it finishes with "adview" and true.
 */
class AdViewTapListener implements View.OnClickListener {
    final PortInterstitialActivity activity;

    AdViewTapListener(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAd("adview", true);
    }
}
