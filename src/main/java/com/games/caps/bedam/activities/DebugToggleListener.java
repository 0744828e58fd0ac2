/*
 * Click listener on a view of the more-apps screen that counts taps and flips the saved debug mode
 * setting through AppPreferences.
 */
package com.games.caps.bedam.activities;

import android.view.View;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;

class DebugToggleListener implements View.OnClickListener {

	final MoreAppsListActivity activity;
	
	/**
	 * Running tap count for this listener. It is never reset, so after a toggle the next one comes
	 * ten taps later.
	 */
	private int clickCount;

	DebugToggleListener(MoreAppsListActivity activity) {
		clickCount = 0;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Every tenth tap (10, 20, 30, ...) flips debug mode, but only when
		// AppConfig.featureDebug is above 0.
		this.clickCount++;
		if (clickCount % 10 == 0) {
			if (AppConfig.featureDebug > 0) {
				AppPreferences.setDebugMode(!AppPreferences.isDebugMode());
			}
		}
	}
}
