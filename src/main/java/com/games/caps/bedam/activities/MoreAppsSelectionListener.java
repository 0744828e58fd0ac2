/*
 * Keeps galleryIndex equal to the gallery's selected position and redraws the page dots on each
 * selection change.
 */
package com.games.caps.bedam.activities;

import android.view.View;
import android.widget.AdapterView;

class MoreAppsSelectionListener implements AdapterView.OnItemSelectedListener {

	final MoreAppsListActivity activity;

	MoreAppsSelectionListener(MoreAppsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		activity.galleryIndex = position;
		activity.updateDots(false);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// * Do nothing.
	}
}
