/*
 * Single-region actor drawn through the full batch.draw overload, so origin, scale and rotation
 * set by actions apply; GameScreen uses it for the praise popup and the result icons.
 */
package com.games.caps.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Icon drawn with the actor's scale and rotation around its origin, so scale actions make it pulse.
 */
public class PulsingButton extends Actor {

    TextureRegion region;

    public PulsingButton(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
