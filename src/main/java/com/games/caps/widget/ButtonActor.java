/*
 * Two-region actor whose pressed flag is set from outside by listeners such as
 * RestartLevelListener and read on every draw.
 */
package com.games.caps.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Push button: draws the pressed region while its listener holds pressed, else the normal one.
 */
public class ButtonActor extends Actor {

    TextureRegion region;
    TextureRegion pressedRegion;
    public boolean pressed;

    public ButtonActor(TextureRegion region, TextureRegion pressedRegion) {
        this.region = region;
        this.pressedRegion = pressedRegion;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is reset to white with the parent's alpha, so a tint left by an earlier
        // actor does not carry over and fading parents fade the button.
        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
        batch.draw(pressed ? pressedRegion : region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
