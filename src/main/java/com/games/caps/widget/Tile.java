/*
 * Actor for one grid cell, holding a number, a type, its row and column, a GridPosition, and
 * locked, highlighted and active flags that callers set. Drawing paints the base region and, while
 * the tile is highlighted, paints the highlight region over it with the same transform.
 */
package com.games.caps.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.games.caps.GridPosition;

/**
 * Grid cell actor. It keeps its cell in row and col and the cell's screen x and y in a GridPosition.
 * setRow and setCol never touch position, so call createPosition whenever both must agree.
 */
public class Tile extends Actor {

    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean active;

    /**
     * Null until createPosition is first called, so getPosition returns null before then.
     */
    GridPosition position;
    int row;
    int col;

    int number;
    public int type;

    TextureRegion baseRegion;
    TextureRegion highlightRegion;

    public boolean highlighted;
    public boolean locked;

    public Tile(int number, int type, TextureRegion baseRegion, TextureRegion highlightRegion) {
        this.number = number;

        this.type = type;
        this.baseRegion = baseRegion;
        this.highlightRegion = highlightRegion;

        highlighted = false;
        locked = false;

    }

    public GridPosition getPosition() {
        return position;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Replaces the object rather than updating it, so a GridPosition fetched earlier keeps its old
     * coordinates.
     */
    public void createPosition(int x, int y) {
        position = new GridPosition(x, y);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRow() {
        return row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setHighlighted(boolean toggle) {
        this.highlighted = toggle;
    }

    public int getCol() {
        return col;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
        batch.draw(baseRegion, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        // Drawn second, with identical size, origin, scale and rotation, so it overlays the base
        // exactly.
        if (highlighted) {
            batch.draw(highlightRegion, getX(), getY(), getOriginX(), getOriginY(),
                    getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

}
