/*
 * Wraps a ParticleEffect as a stage actor: each draw moves the effect to the actor's position and
 * advances it by the last frame's time, so the effect updates only while it is drawn.
 */
package com.games.caps;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    ParticleEffect effect;

    ParticleActor(ParticleEffect p) {
        effect = p;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.setPosition(getX(), getY());
        effect.draw(batch, Gdx.graphics.getDeltaTime());
    }
}
