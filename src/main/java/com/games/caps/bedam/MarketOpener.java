package com.games.caps.bedam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.games.caps.bedam.util.ActivationState;

/**
 * Opens this app's store page. When the stored Play status is ACTIVE, the intent is pinned to the
 * store app's component.
 */
class MarketOpener implements Runnable {

    private final Activity activity;

    MarketOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any failure is swallowed and nothing opens, such as a status name valueOf rejects. A store
        // without a launch intent leaves the web page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            ActivationState gpStatus = ActivationState.valueOf(AppPreferences.getGpStatus());
            Intent store = activity.getPackageManager().getLaunchIntentForPackage(ApplicationListener.PLAY_STORE_PACKAGE);
            if (ActivationState.ACTIVE == gpStatus && store != null) {
                intent.setComponent(store.getComponent());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
