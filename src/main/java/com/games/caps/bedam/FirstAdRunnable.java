package com.games.caps.bedam;

import android.app.Activity;

/**
 * Deferred call to AdManager.countSuccessAd for the held activity, for use where a Runnable is
 * needed.
 */
class FirstAdRunnable implements Runnable {

    private final Activity activity;

    FirstAdRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.countSuccessAd(activity);
    }
}
