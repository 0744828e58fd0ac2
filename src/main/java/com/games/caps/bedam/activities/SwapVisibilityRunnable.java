/*
 * Runnable for the interstitial activity that hides its progress bar and shows its close image.
 * Because it touches views, it has to run on the UI thread.
 */
package com.games.caps.bedam.activities;

import android.view.View;

/**
 * Swap visibility of two views.
 *
 */
class SwapVisibilityRunnable implements Runnable {
    final PortInterstitialActivity activity;

    SwapVisibilityRunnable(PortInterstitialActivity portInterstitialActivity) {
        activity = portInterstitialActivity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.closeImage.setVisibility(View.VISIBLE);
    }
}
