/*
 * Each run passes the activity held from construction to AdManager.showMoreApps; the runnable
 * keeps no other state.
 */
package com.games.caps.bedam;

import android.app.Activity;

/**
 * Shows the more-apps screen for the held activity, on its UI thread.
 */
class ShowMoreAppsRunnable implements Runnable {

    private final Activity activity;

    ShowMoreAppsRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.showMoreApps(activity);
    }

}
