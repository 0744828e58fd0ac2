/*
 * Start button: touchDown marks the ButtonActor pressed and returns true so that this listener
 * receives touchUp. On a release inside the button it plays the select sound, opens a GameScreen
 * at the menu's saved level and disposes the menu screen.
 */
package com.games.caps;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.widget.ButtonActor;

class StartLevelListener extends InputListener {
    final MainMenuScreen menuScreen;

    StartLevelListener(MainMenuScreen menuScreen) {
        this.menuScreen = menuScreen;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = true;
        return true;
    }
    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        ((ButtonActor)event.getListenerActor()).pressed = false;
        // Coordinates are local to the button, so dragging off before release skips the level
        // start.
        if (x > 0 && y > 0 && x < event.getListenerActor().getWidth() && y < event.getListenerActor().getHeight()) {
            menuScreen.selectSound.play();
            menuScreen.game.setScreen(new GameScreen(menuScreen.game, menuScreen.savedLevel));
            menuScreen.dispose();
        }
    }
}
