/*
 * On a tap while the game screen's tapOverlayEnabled flag is set, removes the overlay actors from
 * the stage root and then starts a new level.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

class ClearOverlayListener extends InputListener {

	final GameScreen owner;
	private final Stage stage;

	ClearOverlayListener(GameScreen gameScreen, Stage stage) {
		owner = gameScreen;

		this.stage = stage;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		if (owner.tapOverlayEnabled) {
			stage.getRoot().removeActor(owner.clearLabel);
			if (owner.scoreLabel != null && owner.scoreLabel.hasParent())
				stage.getRoot().removeActor(owner.scoreLabel);
			if (owner.popup != null && owner.popup.hasParent())
				stage.getRoot().removeActor(owner.popup);
			if (stage.getRoot().getChildren()
					.contains(owner.successIcon, false))
				stage.getRoot().removeActor(owner.successIcon);
			if (stage.getRoot().getChildren().contains(owner.failIcon, false))
				stage.getRoot().removeActor(owner.failIcon);
			owner.startNewLevel();
		}
		// Returns true even when the overlay is off, so the touch is handled and this listener
		// also receives its touchUp.
		return true;
	}

}
