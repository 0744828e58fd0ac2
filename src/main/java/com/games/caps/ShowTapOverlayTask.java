/*
 * Runs 1 s after startCleanup. It puts the full-screen tapOverlay on the stage with empty text and
 * sets tapOverlayEnabled, which startCleanup had cleared.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.Stage;

class ShowTapOverlayTask implements Runnable {

	final GameScreen owner;
	private final Stage stage;

	ShowTapOverlayTask(GameScreen gameScreen, Stage stage) {
		owner = gameScreen;

		this.stage = stage;
	}

	@Override
	public void run() {
		// The contains check keeps the overlay from being added twice when this task runs again.
		if (!stage.getActors().contains(owner.tapOverlay, false))
			stage.addActor(owner.tapOverlay);
		owner.tapOverlay.setText("");
		owner.tapOverlayEnabled = true;
	}
}
