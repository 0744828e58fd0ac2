/*
 * Handler for the more-apps gallery. Message 1 moves the gallery one item right, like a right
 * d-pad press, then redraws the page dots. Other codes are ignored.
 */
package com.games.caps.bedam.activities;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class MoreAppsHandler extends Handler {
	final MoreAppsListActivity activity;

	MoreAppsHandler(MoreAppsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			activity.updateDots(false);
			break;
		default:
			break;
		}
	}
}
