/*
 * Holds one activity and passes it to AdManager.countSuccessAd on every run; no other state is
 * kept between runs.
 */
package com.games.caps.bedam;

import android.app.Activity;

/**
 * Deferred call to AdManager.countSuccessAd for the held activity, for use where a Runnable is
 * needed.
 */
class SuccessAdRunnable implements Runnable {

    private final Activity activity;

    SuccessAdRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.countSuccessAd(activity);
    }
}
