/*
 * Gallery click handler that maps the clicked position onto galleryApps, sends a "more_event" with
 * that slot, and opens the store page for the app.
 */
package com.games.caps.bedam.activities;

import android.view.View;
import android.widget.AdapterView;

import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdInfo;
import com.umeng.analytics.MobclickAgent;

class MoreAppsItemClickListener implements AdapterView.OnItemClickListener {

	final MoreAppsListActivity activity;

	MoreAppsItemClickListener(MoreAppsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is taken modulo the list size so a repeating gallery wraps: with 4 apps,
		// position 9 picks index 1 and is reported as "img[1]".
		final int count = activity.galleryApps.size();
		AdInfo appInfo = (AdInfo) activity.galleryApps.get(position % count);
		if (appInfo != null) {
			ApplicationListener app = (ApplicationListener) activity.getApplication();
			MobclickAgent.onEvent(activity, "more_event", app.buildStatParams("img[" + position % count + "]", appInfo));
			app.openAppStore(activity, appInfo);
		}
	}
}
