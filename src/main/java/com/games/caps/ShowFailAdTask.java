/*
 * Run by startCleanup when a level is lost; it asks AdManager to show the fail ad asynchronously
 * for the hosting activity.
 */
package com.games.caps;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.games.caps.bedam.AdManager;

class ShowFailAdTask implements Runnable {

	final GameScreen owner;

	ShowFailAdTask(GameScreen gameScreen) {
		owner = gameScreen;

	}

	@Override
	public void run() {
		// The ad is shown only when the application runs as an Android Activity.
		if (Gdx.app instanceof Activity) {
			AdManager.showFailAdAsync((Activity) Gdx.app);
		}
	}

}
