/*
 * Positive answer of the exit popup: disposes the game's music through the menu's game object,
 * then asks libGDX to exit.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.games.caps.bedam.widget.PositiveCallback;

class ExitConfirmListener implements PositiveCallback {

	final MainMenuScreen owner;

	ExitConfirmListener(MainMenuScreen mainMenuScreen) {
		owner = mainMenuScreen;

	}

	@Override
	public void onAction() {
		owner.game.disposeMusic();
		Gdx.app.exit();
	}

}
