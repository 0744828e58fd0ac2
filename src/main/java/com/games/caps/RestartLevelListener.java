/*
 * Listener for the restart button built by showPause. Press and release set and clear the button's
 * pressed flag, which controls how it is drawn. A qualifying release removes the dim layer, the
 * PAUSED label and both overlay buttons from the stage root, then has the GameScreen open the same
 * level again.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.games.caps.widget.ButtonActor;

/**
 * Restart button of the pause overlay. On release it tears down the overlay and resets the level.
 */
class RestartLevelListener extends InputListener {
    final GameScreen gameScreen;
    private final Stage stage;

    RestartLevelListener(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = true;
        // Returning true claims the touch, which scene2d needs before it sends this listener the
        // matching touchUp.
        return true;
    }
    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = false;
        // Besides needing a release inside the button, this is ignored until pauseInputReady is set.
        if (x > 0 && y > 0 && x < event.getListenerActor().getWidth() && y < event.getListenerActor().getHeight() && gameScreen.pauseInputReady) {


            // The dimmer and label are removed without a check; Group.removeActor just returns
            // false for an actor that is not a child.
            stage.getRoot().removeActor(gameScreen.dimmer);
            stage.getRoot().removeActor(gameScreen.pausedLabel);
            // The menu and restart buttons may already be gone, so each is removed only if present.
            if (stage.getRoot().getChildren().contains(gameScreen.toMenuButton, false))
                stage.getRoot().removeActor(gameScreen.toMenuButton);
            if (stage.getRoot().getChildren().contains(gameScreen.restartButton, false))
                stage.getRoot().removeActor(gameScreen.restartButton);
            // Runs after the overlay actors are detached, so the reset level is not covered.
            gameScreen.resetLevel();
        }
    }
}
