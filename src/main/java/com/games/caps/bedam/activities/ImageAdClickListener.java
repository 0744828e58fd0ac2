/*
 * Any click on the attached view calls finishWithAd on the held activity, ignoring which view was
 * clicked.
 */
package com.games.caps.bedam.activities;

import android.view.View;

/**
 * Same effect as GifAdClickListener: it finishes with "adview" and true.
 */
class ImageAdClickListener implements View.OnClickListener {
    final PortInterstitialActivity activity;

    ImageAdClickListener(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAd("adview", true);
    }
}
