/*
 * On touch, shows AdManager's popup with an ExitConfirmCallback that ends the app on confirmation.
 * Because of the instanceof check, nothing happens when the application is not an Android
 * Activity.
 */
package com.games.caps;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.games.caps.bedam.AdManager;

class ShowExitDialogListener extends InputListener {
    final MainMenuScreen menuScreen;

    ShowExitDialogListener(MainMenuScreen menuScreen) {
        this.menuScreen = menuScreen;
    }
    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        if (Gdx.app instanceof Activity) {
            AdManager.showPopup((Activity) Gdx.app, new ExitConfirmCallback(this));
        }
        return true;
    }
}
