/*
 * Runnable that closes the ad activity with reason "auto", but only while its adPname field is
 * still empty.
 */
package com.games.caps.bedam.activities;

import android.text.TextUtils;

class AutoCloseTask implements Runnable {
	final AdMainActivity activity;

	AutoCloseTask(AdMainActivity context) {
		activity = context;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(activity.adPname)) { // 没有点击过广告的话，就自动关闭
			activity.closeAd("auto", false);
		}
	}
}
