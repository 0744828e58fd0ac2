/*
 * Runnable that finds the ad_area layout in the more-apps screen and asks AdManager to refresh a
 * banner in it. The content view must already be set.
 */
package com.games.caps.bedam.activities;

import android.widget.LinearLayout;

import com.games.caps.bedam.AdManager;
import com.games.caps.popmain.R;

class MoreAppsAdAreaTask implements Runnable {
	final MoreAppsListActivity activity;
	
	MoreAppsAdAreaTask(MoreAppsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LinearLayout bottom = (LinearLayout) activity.findViewById(R.id.ad_area);
		/** 在这里请求广告 **/
		AdManager.refreshBanner(activity, bottom);
	}

}
