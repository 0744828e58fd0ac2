/*
 * Positive action of the exit dialog: it releases the game's music through the menu screen that
 * opened the dialog, then asks the libGDX application to exit.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.games.caps.bedam.widget.PositiveCallback;

class ExitConfirmCallback implements PositiveCallback {
    final ShowExitDialogListener parentListener;

    ExitConfirmCallback(ShowExitDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onAction() {
        parentListener.menuScreen.game.disposeMusic();
        Gdx.app.exit();
    }
}
