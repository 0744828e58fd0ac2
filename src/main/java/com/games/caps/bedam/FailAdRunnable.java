/*
 * Holds one activity and passes it to AdManager.countFailAd on every run; no other state is kept
 * between runs.
 */
package com.games.caps.bedam;

import android.app.Activity;

/**
 * Deferred call to AdManager.countFailAd for the held activity, for use where a Runnable is
 * needed.
 */
class FailAdRunnable implements Runnable {

    private final Activity activity;

    FailAdRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.countFailAd(activity);
    }
}
