/*
 * Timer task that sends message 1 to the activity's handler, so the gallery moves on the handler's
 * thread, not the timer thread.
 */
package com.games.caps.bedam.activities;

import java.util.TimerTask;

class MoreAppsRefreshTask extends TimerTask {
	final MoreAppsListActivity activity;

	MoreAppsRefreshTask(MoreAppsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
