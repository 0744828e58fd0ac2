/*
 * Finds groups of orthogonally adjacent tiles of the same type on the 9x9 BoardGrid.blocks array,
 * where null is an empty cell. markGroup and markNeighbors are the same recursive flood fill: one
 * sets locked and counts into groupSize, the other sets active. countGroup wraps markGroup, and
 * pulseMarked animates a tile that has no matching neighbor.
 */
package com.games.caps;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class BlockGroups {
	/**
	 * Static, so it holds the count of the most recent fill for every board; countGroup resets it
	 * to zero before each fill.
	 */
	public static int groupSize = 0;

	/**
	 * Acts only on the first such tile found in row-major order, then returns, and does nothing if
	 * there is none. Since that tile has no same-type neighbor, markNeighbors flags only it, so
	 * the pulse reaches it plus any tile whose active flag was already set.
	 */
	public static void pulseMarked(final BoardGrid board, final float blockSize) {

		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++) {
				// Skip empty cells and blocks that have a neighbor of the same type
				if (board.blocks[row][col] == null
						|| (row > 0 && board.blocks[row - 1][col] != null
								&& board.blocks[row - 1][col].type == board.blocks[row][col].type
						|| row < 8 && board.blocks[row + 1][col] != null
								&& board.blocks[row + 1][col].type == board.blocks[row][col].type
						|| col > 0 && board.blocks[row][col - 1] != null
								&& board.blocks[row][col - 1].type == board.blocks[row][col].type
						|| col < 8 && board.blocks[row][col + 1] != null
								&& board.blocks[row][col + 1].type == board.blocks[row][col].type))
					continue;
				markNeighbors(board, row, col);

				for (int r = 0; r < 9; r++)
					for (int c = 0; c < 9; c++) {
						if (board.blocks[r][c] != null && board.blocks[r][c].active) {
							// The centred origin makes the scale run around the tile's middle; the
							// three 0.1 s steps squash to 85% height, stretch to 85% by 115%, then
							// restore 1:1.
							board.blocks[r][c]
									.setOrigin(blockSize / 2.0f, blockSize / 2.0f);
							board.blocks[r][c].addAction(sequence(
									scaleTo(1.0f, 0.85f, 0.1f),
									scaleTo(0.85f, 1.15f, 0.10f),
									scaleTo(1.0f, 1.0f, 0.10f)));
							// Clearing active keeps it from blocking the next markNeighbors fill,
							// which skips tiles that are already active.
							board.blocks[r][c].active = false;
						}
					}
				return;
			}
	}

	/**
	 * The start cell must be non-null and no tile should be locked yet, because a locked tile is
	 * never entered or counted. Each call counts its own cell once, and a group covering the board
	 * nests 81 calls deep.
	 */
	public static void markGroup(BoardGrid board, int row, int col) {
		groupSize++;
		board.blocks[row][col].locked = true;
		if (row > 0
				&& board.blocks[row - 1][col] != null
				&& board.blocks[row - 1][col].type == board.blocks[row][col].type
				&& !board.blocks[row - 1][col].isLocked()) {
			board.blocks[row - 1][col].locked = true;
			markGroup(board, row - 1, col);
		}
		if (row < 8
				&& board.blocks[row + 1][col] != null
				&& board.blocks[row + 1][col].type == board.blocks[row][col].type
				&& !board.blocks[row + 1][col].isLocked()) {
			board.blocks[row + 1][col].locked = true;
			markGroup(board, row + 1, col);
		}
		if (col > 0
				&& board.blocks[row][col - 1] != null
				&& board.blocks[row][col - 1].type == board.blocks[row][col].type
				&& !board.blocks[row][col - 1].isLocked()) {
			board.blocks[row][col - 1].locked = true;
			markGroup(board, row, col - 1);
		}
		if (col < 8
				&& board.blocks[row][col + 1] != null
				&& board.blocks[row][col + 1].type == board.blocks[row][col].type
				&& !board.blocks[row][col + 1].isLocked()) {
			board.blocks[row][col + 1].locked = true;
			markGroup(board, row, col + 1);
		}
	}

	/**
	 * Checking only the left and upper neighbor is enough, since each adjacent pair is seen once
	 * from its right or lower member; an empty board returns true.
	 */
	public static boolean hasNoMoves(BoardGrid boardGrid) {
		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++) {
				if (boardGrid.blocks[row][col] != null) {
					int type = boardGrid.blocks[row][col].type;
					if (col > 0 && boardGrid.blocks[row][col - 1] != null
							&& type == boardGrid.blocks[row][col - 1].type)
						return false;
					if (row > 0 && boardGrid.blocks[row - 1][col] != null
							&& type == boardGrid.blocks[row - 1][col].type)
						return false;
				}
			}
		return true;
	}

	/**
	 * Same fill as markGroup, flagged with active and not counted; the start cell must be
	 * non-null.
	 */
	public static void markNeighbors(BoardGrid board, int row, int col) {
		board.blocks[row][col].active = true;
		if (row > 0
				&& board.blocks[row - 1][col] != null
				&& board.blocks[row - 1][col].type == board.blocks[row][col].type
				&& !board.blocks[row - 1][col].active) {
			board.blocks[row - 1][col].active = true;
			markNeighbors(board, row - 1, col);
		}
		if (row < 8
				&& board.blocks[row + 1][col] != null
				&& board.blocks[row + 1][col].type == board.blocks[row][col].type
				&& !board.blocks[row + 1][col].active) {
			board.blocks[row + 1][col].active = true;
			markNeighbors(board, row + 1, col);
		}
		if (col > 0
				&& board.blocks[row][col - 1] != null
				&& board.blocks[row][col - 1].type == board.blocks[row][col].type
				&& !board.blocks[row][col - 1].active) {
			board.blocks[row][col - 1].active = true;
			markNeighbors(board, row, col - 1);
		}
		if (col < 8
				&& board.blocks[row][col + 1] != null
				&& board.blocks[row][col + 1].type == board.blocks[row][col].type
				&& !board.blocks[row][col + 1].active) {
			board.blocks[row][col + 1].active = true;
			markNeighbors(board, row, col + 1);
		}
	}

	public static int countGroup(BoardGrid board, int row, int col) {
		groupSize = 0;
		markGroup(board, row, col);
		// Example: three same-type tiles in a row give 3 and all three are highlighted; a lone
		// tile gives 1 and nothing is highlighted.
		boolean highlight = groupSize > 1;
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (board.blocks[r][c] != null) {
					if (highlight)
						if (board.blocks[r][c].locked)
							board.blocks[r][c].highlighted = true;
					// Clearing locked on every tile restores markGroup's precondition for the next
					// call; highlighted is left set.
					board.blocks[r][c].locked = false;
				}
		return groupSize;
	}
}
