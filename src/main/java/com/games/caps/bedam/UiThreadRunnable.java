/*
 * Adapts a task so it runs on the activity's UI thread, whatever thread calls run. runOnUiThread
 * executes it at once if already on that thread, or posts it otherwise.
 */
package com.games.caps.bedam;

import android.app.Activity;

class UiThreadRunnable implements Runnable {

    private final Activity activity;
    private final Runnable task;

    UiThreadRunnable(Activity activity, Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        activity.runOnUiThread(task);
    }

}
