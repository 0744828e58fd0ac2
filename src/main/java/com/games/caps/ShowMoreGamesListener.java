/*
 * Menu touch handler that asks AdManager to show its more-apps screen asynchronously. It passes
 * Gdx.app cast to MainActivity, which it therefore must be, and returning true claims the touch.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.bedam.AdManager;
import com.games.caps.popmain.MainActivity;

class ShowMoreGamesListener extends InputListener {
    final MainMenuScreen menuScreen;

    ShowMoreGamesListener(MainMenuScreen menuScreen) {
        this.menuScreen = menuScreen;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        AdManager.showMoreAppsAsync((MainActivity) Gdx.app);
        return true;
    }
}
