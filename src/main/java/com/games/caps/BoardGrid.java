package com.games.caps;

import com.games.caps.widget.Tile;

/** 
 * The 9x9 game board: the screen position of each cell and the tile placed on it.
 */
public class BoardGrid {

	int margin = 70;
	public GridPosition[][] cells = new GridPosition[9][9];
	public Tile[][] blocks = new Tile[9][9];
	
	public BoardGrid(float blockSize) {

		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				cells[r][c] = new GridPosition();
				// The cast applies before the multiply, so blockSize 45.5 at r = 2 gives 90, not
				// 91.
				cells[r][c].x = (int) blockSize * r;
				cells[r][c].y = (int) blockSize * c + margin;
			}
		}

	}
}
