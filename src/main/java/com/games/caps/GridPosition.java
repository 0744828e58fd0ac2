package com.games.caps;

/**
 * Mutable row/column pair. The no-arg form starts at row 0, column 0.
 */
public class GridPosition {
    public int row;
    public int column;

    public GridPosition() {
        row = 0;
        column = 0;
    }
    public GridPosition(int r, int c) {
        row = r;
        column = c;
    }

}
