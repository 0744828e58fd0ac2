/*
 * Actor that draws one string with a BitmapFont at the actor's x and y, after setting the batch
 * colour to white with the parent alpha; setText replaces the string shown on the next draw.
 */
package com.games.caps.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Description: just use for display text.
 */
public class TextLabel extends Actor {

    BitmapFont font;
    String text;

    public TextLabel(BitmapFont font, String text) {
        this.font = font;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
        font.draw(batch, text, getX(), getY());
    }

}
