/*
 * A sprite that flies on a ballistic path and removes itself once it leaves a 520 by 850 area. The
 * constructor picks random speeds whose signs come from the direction arguments, and draw both
 * advances the motion by frame time and renders the sprite.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class FallingPiece extends Actor {
    TextureRegion region;
    int pieceType;//image type
    float velocityX;
    float velocityY;
    float spin = 0;
    float elapsed = 0;
    float gravity = 900; // per second: 15 a frame at 60 frames a second

    FallingPiece(int type, TextureRegion reg, int horzDir, int vertDir) {
        pieceType = type;
        region = reg;
        Random r = new Random();
        // Before the signs are applied, horizontal speed is 10 to 309 units per second and
        // vertical speed is 100 to 399.
        velocityX = r.nextInt(300)+10;
        velocityY = r.nextInt(300)+100;
        if (horzDir < 0)
            velocityX = -velocityX;
        if (vertDir < 0)
            velocityY = -velocityY;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float delta = Gdx.graphics.getDeltaTime();
        elapsed += parentAlpha;
        setX(getX() + velocityX * delta);
        setY(getY() + velocityY * delta);
        // Position moves first with the old velocity, then gravity lowers velocityY, so a piece
        // thrown upward slows, peaks and falls.
        velocityY -= gravity * delta;
        batch.setColor(1, 1, 1, parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        if (getX() < -1 * getWidth() || getX() > 520 || getY() < -1 * getHeight() || getY() > 850)
            getStage().getRoot().removeActor(this);
    }

}
