/*
 * Dialog click handler whose onClick performs no action; it only keeps the ApplicationListener
 * passed in.
 */
package com.games.caps.bedam;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ApplicationListener listener;

    NoOpDialogListener(ApplicationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	}
}
