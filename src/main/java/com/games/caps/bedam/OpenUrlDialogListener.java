/*
 * Dialog click handler that opens its stored URL, starting from the given activity, in whatever
 * app handles ACTION_VIEW.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    final ApplicationListener listener;

    private final Activity activity;

    private final String url;

    OpenUrlDialogListener(ApplicationListener listener, String url, Activity activity) {
        this.listener = listener;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // NEW_TASK puts the viewer in its own task; startActivity throws ActivityNotFoundException
        // if no app can handle the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
