package com.games.caps;

/**
 * Mutable x/y pair. The no-arg form starts at x 0, y 0.
 */
public class GridPosition {
    public int x;
    public int y;

    public GridPosition() {
        x = 0;
        y = 0;
    }
    public GridPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
