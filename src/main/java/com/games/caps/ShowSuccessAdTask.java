/*
 * Runs last in startCleanup's success sequence, after the effects spawned at 0.3 s and 0.6 s, and
 * hands the hosting activity to AdManager.
 */
package com.games.caps;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.games.caps.bedam.AdManager;

/**
 * Shows the success ad when run.
 */
class ShowSuccessAdTask implements Runnable {
    final GameScreen gameScreen;

    ShowSuccessAdTask(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    @Override
    public void run() {
        // Only an Android Activity can show it; on other backends this does nothing.
        if (Gdx.app instanceof Activity) {
            AdManager.showSuccessAdAsync((Activity)Gdx.app);
        }
    }
}
