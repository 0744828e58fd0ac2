/*
 * Region over a whole texture that sets linear filtering on the texture itself, so every region of
 * it is affected.
 */
package com.games.caps;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LinearTextureRegion extends TextureRegion
{
	public LinearTextureRegion (Texture texture)
	{
		super(texture);
		getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}
}
