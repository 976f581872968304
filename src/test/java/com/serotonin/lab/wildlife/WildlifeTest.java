/*
 * Tests Wildlife's generation step and its colour output. For next(), cells of generation 0 are
 * set by hand, one step is run, and the now-active array is compared cell by cell and by
 * per-species totals. For getValues(), the tests check the packed pixel values and the topping up
 * of each species to a total of 100. total() is package-visible so MainTest can reuse it.
 */
package com.serotonin.lab.wildlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WildlifeTest {
    private static final int MAX = Integer.MAX_VALUE;

    /**
     * Sums into a long so that cells near Integer.MAX_VALUE don't overflow. Two MAX cells give
     * 4294967294.
     */
    static long total(int[][][] grid, int species) {
        long total = 0;
        for (int[][] column : grid)
            for (int[] cell : column)
                total += cell[species];
        return total;
    }

    @Test
    public void nextEatsClampsAtZeroAndDiffusesToTheFourNeighbours() {
        Wildlife wildlife = new Wildlife();
        wildlife.cells[0][100][100] = new int[] { 50, 0, 20 };
        // Shrinks to 30 carnivores and 0 plants, less than four shares of the 200 and 100 it had.
        wildlife.cells[0][20][20] = new int[] { 200, 100, 10 };
        wildlife.next();

        // The result is read from whichever array next() left active, not from index 0.
        int[][][] grid = wildlife.cells[wildlife.active];
        // 20 + 5 carnivores, less 1 to each neighbour; plants -300 and herbivores -8 clamp to 0.
        assertArrayEquals(new int[] { 21, 0, 0 }, grid[100][100]);
        for (int[] neighbour : new int[][] { grid[99][100], grid[101][100], grid[100][99], grid[100][101] })
            assertArrayEquals(new int[] { 1, 0, 0 }, neighbour);
        assertArrayEquals(new int[] { 26, 0, 0 }, grid[20][20]);
        assertArrayEquals(new int[] { 1, 0, 0 }, grid[21][20]);
        // Species 0 is kept through spreading: 21 + 4 × 1 = 25 around (100,100) and 26 + 4 × 1 =
        // 30 around (20,20).
        assertEquals(25 + 30, total(grid, 0));
        assertEquals(0, total(grid, 1));
        assertEquals(0, total(grid, 2));
    }

    @Test
    public void nextClampsAtMaxAndDiffusesAtTheEdgeCappedWithoutLoss() {
        Wildlife wildlife = new Wildlife();
        wildlife.cells[0][0][0][1] = MAX;
        wildlife.cells[0][1][0][1] = MAX;
        wildlife.next();

        int[][][] grid = wildlife.cells[wildlife.active];
        // Truncated to int, the amount the test expects one full cell to pass to each neighbour
        // with room.
        int diff = (int) (MAX * 0.07);
        // The corner gives only to (0,1), since (1,0) is full, then gets diff back from (1,0).
        assertEquals(MAX, grid[0][0][1]);
        // (1,0) passes diff to (2,0), to (1,1) and back to the corner, so it loses three shares.
        assertEquals(MAX - 3 * diff, grid[1][0][1]);
        assertEquals(diff, grid[0][1][1]);
        assertEquals(diff, grid[2][0][1]);
        assertEquals(diff, grid[1][1][1]);
        assertEquals(2L * MAX, total(grid, 1));
    }

    @Test
    public void getValuesPacksLogScaledCountsAsRgb() {
        Wildlife wildlife = new Wildlife();
        wildlife.cells[0][0][0] = new int[] { MAX, MAX, MAX };
        int[][] values = wildlife.getValues();

        // Species 0 fills bits 16 to 23, species 1 bits 8 to 15 and species 2 the low byte.
        assertEquals(237 << 16 | 254 << 8 | 243, values[0][0]);
        // log(0) casts to Integer.MIN_VALUE: every channel is 0, the high bit is left set.
        assertEquals(Integer.MIN_VALUE, values[1][0]);
    }

    @Test
    public void getValuesSeedsEachSpeciesOnlyWhileItsTotalIsUnder100() {
        Wildlife wildlife = new Wildlife();
        // The first call seeds an empty grid up to 100 per species. The second must add nothing,
        // since no total is under 100 by then.
        for (int call = 0; call < 2; call++) {
            wildlife.getValues();
            for (int species = 0; species < 3; species++)
                assertEquals(100, total(wildlife.cells[wildlife.active], species));
        }
    }
}
