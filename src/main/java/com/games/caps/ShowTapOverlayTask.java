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
		// The contains check keeps the label from being added twice when this task runs again.
		if (!stage.getActors().contains(owner.label, false))
			stage.addActor(owner.label);
		owner.label.setText("");
		owner.inputEnabled = true;
	}
}
