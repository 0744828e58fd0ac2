/*
 * Unit tests that drive BlockGroups, GameScreen.fillCell, ScoreCalc and NumberDisplay directly on
 * a BoardGrid, with no stage or game. Each test starts from the same fixed board built by fill. It
 * then edits a few types or cells to make exactly the group, pair or gap it checks.
 */
package com.games.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.games.caps.popmain.ScoreCalc;
import com.games.caps.widget.NumberDisplay;
import com.games.caps.widget.Tile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The board rules the game's jobs rest on: groups, moves, collapse, hint, targets and the score's digits. */
public class BoardRulesTest {
    /**
     * A GameScreen with no game is enough here, since only fillCell and the board field are used.
     */
    GameScreen screen = new GameScreen(null, 1);
    BoardGrid board;

    /** No two neighbours alike. */
    @Before
    public void fill() {
        board = new BoardGrid(GameScreen.blockSize);
        // fillCell moves tiles through moveTile, which reads the screen's own board cells, so both
        // must be the same grid.
        screen.board = board;
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
                // Type is (r + 2c) % 5: a step within a line changes it by 2 and a step across
                // lines by 1, so no neighbour matches. The regions are null because nothing is
                // drawn.
                board.blocks[r][c] = new Tile(r * 9 + c, (r + 2 * c) % 5, null, null);
                board.blocks[r][c].setRow(r);
                board.blocks[r][c].setCol(c);
            }
    }

    @Test
    public void countGroupCountsSameTypeNeighboursAndHighlightsOnlyGroups() {
        // [0][0] is already type 0, so these edits make a group of four: [0][0], [0][1], [1][0]
        // and [2][0]; [1][1] stays type 3.
        board.blocks[0][1].type = 0;
        board.blocks[1][0].type = 0;
        board.blocks[2][0].type = 0;
        assertEquals(4, BlockGroups.countGroup(board, 2, 0));
        assertTrue(board.blocks[0][0].highlighted && board.blocks[0][1].highlighted);
        assertFalse(board.blocks[1][1].highlighted);
        // [5][5] is type 0 with neighbours of types 4, 1, 3 and 2, so it counts alone and is not
        // highlighted.
        assertEquals(1, BlockGroups.countGroup(board, 5, 5));
        assertFalse(board.blocks[5][5].highlighted);
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                assertFalse(board.blocks[r][c].locked);
    }

    @Test
    public void noMovesOnlyWhenNoTwoNeighboursMatch() {
        assertTrue(BlockGroups.hasNoMoves(board));
        // [4][4] is type 2; matching [4][5] to it makes the only pair on the board.
        board.blocks[4][5].type = board.blocks[4][4].type;
        assertFalse("pair in a line", BlockGroups.hasNoMoves(board));
        fill();
        board.blocks[5][4].type = board.blocks[4][4].type;
        assertFalse("pair across lines", BlockGroups.hasNoMoves(board));
        // With [4][4] gone, [5][4] (type 2) faces only types 4, 1 and 0.
        board.blocks[4][4] = null;
        assertTrue("a gap parts them", BlockGroups.hasNoMoves(board));
        board = new BoardGrid(GameScreen.blockSize);
        assertTrue(BlockGroups.hasNoMoves(board));
    }

    @Test
    public void fillCellDropsTheLineAndClosesAnEmptyLine() {
        Tile above = board.blocks[2][4];
        board.blocks[2][3] = null;
        // The stage argument is null because the move works on the board alone.
        screen.fillCell(null, board, 2, 3);
        assertSame(above, board.blocks[2][3]);
        assertEquals(3, above.getCol());
        assertEquals(board.cells[2][3].y, above.getPosition().y);
        assertNull(board.blocks[2][8]);

        for (int c = 1; c < 9; c++)
            board.blocks[6][c] = null;
        Tile right = board.blocks[7][0];
        board.blocks[6][0] = null;
        screen.fillCell(null, board, 6, 0);
        assertSame(right, board.blocks[6][0]);
        assertEquals(6, right.getRow());
        assertEquals(board.cells[6][0].x, right.getPosition().x);
        for (int c = 0; c < 9; c++)
            assertNull(board.blocks[8][c]);
    }

    @Test
    public void hintPulsesTheFirstTileWithoutAPartner() {
        // The scan skips the null [0][0], finds [0][1] paired with [1][1], and stops at [0][2],
        // which is type 4 with neighbours 0, 0 and 1.
        board.blocks[0][0] = null; // an empty cell comes first
        board.blocks[0][1].type = 0;
        board.blocks[1][1].type = 0;
        BlockGroups.pulseMarked(board, GameScreen.blockSize);
        assertEquals(0, board.blocks[0][1].getActions().size);
        assertEquals(1, board.blocks[0][2].getActions().size);
        assertFalse(board.blocks[0][2].active);
        assertEquals(0, board.blocks[0][3].getActions().size);
    }

    @Test
    public void targetsGrowByAHundredALevel() {
        assertEquals(0, ScoreCalc.sumUpTo(0));
        assertEquals(1000, ScoreCalc.sumUpTo(1));
        // 1000 + 1100 + 1200 = 3300.
        assertEquals(3300, ScoreCalc.sumUpTo(3));
    }

    @Test
    public void numbersDrawADigitCellEachAndNothingBeforeAValueIsSet() {
        List<TextureRegion> digits = new ArrayList<TextureRegion>();
        for (int i = 0; i < 10; i++)
            digits.add(new TextureRegion());
        List<Object> drawn = new ArrayList<Object>();
        // A proxy Batch that records the region passed to every draw call, so the test sees the
        // digits in drawing order.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("draw"))
                        drawn.add(args[0]);
                    return null;
                });
        NumberDisplay number = new NumberDisplay(digits);
        number.draw(batch, 1);
        assertTrue(drawn.isEmpty());
        // 305 must draw exactly the regions for 3, 0 and 5, in that order.
        number.setValue(305);
        number.draw(batch, 1);
        assertEquals(Arrays.asList(digits.get(3), digits.get(0), digits.get(5)), drawn);
    }
}
