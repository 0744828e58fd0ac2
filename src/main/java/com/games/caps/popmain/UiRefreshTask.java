/*
 * Runnable that refreshes the activity's banner through AdManager; MainActivity.onResult posts it
 * to the UI thread.
 */
package com.games.caps.popmain;

import com.games.caps.bedam.AdManager;

class UiRefreshTask implements Runnable {
    final MainActivity activity;

    UiRefreshTask(MainActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        AdManager.refreshBanner(activity, activity.bannerLayout);
    }


}
