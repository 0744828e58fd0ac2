/*
 * Handles the game screen's menu button with the same press-and-release pattern, opening a new
 * main menu on a release inside the button.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.widget.ButtonActor;

class ReturnToMenuListener extends InputListener {

	final GameScreen owner;

	ReturnToMenuListener(GameScreen gameScreen) {
		owner = gameScreen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		((ButtonActor) event.getListenerActor()).pressed = true;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		((ButtonActor) event.getListenerActor()).pressed = false;
		// Local coordinates, so only a release within the button's width and height counts.
		if (x > 0 && y > 0 && x < event.getListenerActor().getWidth()
				&& y < event.getListenerActor().getHeight()) {
			owner.game.setScreen(new MainMenuScreen(owner.game));
		}

	}

}
