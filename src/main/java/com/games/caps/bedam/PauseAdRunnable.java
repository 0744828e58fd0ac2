/*
 * Holds one activity and passes it to AdManager.countPauseAd on every run; no other state is kept
 * between runs.
 */
package com.games.caps.bedam;

import android.app.Activity;

/**
 * Deferred call to AdManager.countPauseAd for the held activity, for use where a Runnable is
 * needed.
 */
class PauseAdRunnable implements Runnable {

    private final Activity activity;

    PauseAdRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.countPauseAd(activity);
    }
}
