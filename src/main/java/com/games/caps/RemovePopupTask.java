/*
 * Runnable that, when run, removes its NumberDisplay popup from the root of the Stage handed to
 * the constructor, not from one looked up through the game screen.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.games.caps.widget.NumberDisplay;

class RemovePopupTask implements Runnable {
    final GameScreen gameScreen;
    private final Stage stage;
    private final NumberDisplay popup;


    RemovePopupTask(GameScreen gameScreen, Stage stage, NumberDisplay popup) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.popup = popup;
    }

    @Override
    public void run() {
        stage.getRoot().removeActor(popup);
    }
}
