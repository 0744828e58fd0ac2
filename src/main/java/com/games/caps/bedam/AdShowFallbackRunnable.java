package com.games.caps.bedam;

import android.app.Activity;

/**
 * A scheduled fallback that shows the more-apps screen for the held activity.
 */
class AdShowFallbackRunnable implements Runnable {

    private final Activity activity;

    AdShowFallbackRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.showMoreApps(activity);
    }

}
