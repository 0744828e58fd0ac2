/*
 * Handles the menu play button: it shows the pressed image while held and, on a release inside the
 * button, starts a new game at level 1 and disposes the menu.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.widget.ButtonActor;

class PlayButtonListener extends InputListener {

	final MainMenuScreen owner;

	PlayButtonListener(MainMenuScreen mainMenuScreen) {
		owner = mainMenuScreen;

	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		((ButtonActor) event.getListenerActor()).pressed = true;
		// Returning true makes scene2d send the matching touchUp to this listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		((ButtonActor) event.getListenerActor()).pressed = false;
		// x and y are local to the button, so a release dragged outside it only clears the pressed
		// image.
		if (x > 0 && y > 0 && x < event.getListenerActor().getWidth()
				&& y < event.getListenerActor().getHeight()) {
			owner.selectSound.play();
			SaveData.setCurrentLevel(1);
			SaveData.setCurrentScore(0);
			owner.game.setScreen(new GameScreen(owner.game, 1));
			owner.dispose();
		}
	}
}
