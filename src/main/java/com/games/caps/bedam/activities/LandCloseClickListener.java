/*
 * Click listener for the landscape close button that ends the ad with choice "no" and does not
 * open the store.
 */
package com.games.caps.bedam.activities;

import android.view.View;

class LandCloseClickListener implements View.OnClickListener {
	final LandInterstitialActivity activity;

	LandCloseClickListener(LandInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAd("no", false);
	}

}
