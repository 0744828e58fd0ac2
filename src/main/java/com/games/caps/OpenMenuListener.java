/*
 * Back-to-menu button. touchDown marks the ButtonActor pressed and returns true so that this
 * listener also gets touchUp. touchUp clears the pressed flag and switches to a new MainMenuScreen
 * only if the release point is still inside the button's bounds.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.widget.ButtonActor;

class OpenMenuListener extends InputListener {
    final GameScreen gameScreen;

    OpenMenuListener(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = true;
        return true;
    }
    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = false;
        if (x > 0 && y > 0 && x < event.getListenerActor().getWidth() && y < event.getListenerActor().getHeight()) {

            gameScreen.game.setScreen(new MainMenuScreen(gameScreen.game));
        }
    }
}
