/*
 * Wraps the display of a QuitDialog in a Runnable so it can be posted or run later. Each run
 * builds and shows a new dialog from the stored activity and callback.
 */
package com.games.caps.bedam;

import android.app.Activity;

import com.games.caps.bedam.widget.PositiveCallback;
import com.games.caps.bedam.widget.QuitDialog;

class DialogRunnable implements Runnable {

    private final Activity activity;
    private final PositiveCallback callback;

    DialogRunnable(Activity activity, PositiveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        new QuitDialog(activity, callback).show();
    }
}
