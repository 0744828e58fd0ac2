/*
 * Click listener for the landscape ad image that ends the ad with choice "adview" and opens the
 * store listing.
 */
package com.games.caps.bedam.activities;

import android.view.View;

class LandAdClickListener implements View.OnClickListener {
	final LandInterstitialActivity activity;

	LandAdClickListener(LandInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAd("adview", true);
	}
}
