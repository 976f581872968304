/*
 * Runs a three-population grid simulation on two buffers of 200 by 200 cells, each cell holding
 * counts at index 0 (carnis), 1 (plants) and 2 (herbis). next() copies the active buffer into the
 * other, applies growth and predation read from the old buffer, spreads part of each count to the
 * four neighbours, then makes the new buffer active. getValues() turns the active buffer into
 * packed RGB colours and also reseeds any population whose grid total has fallen under 100.
 */
package com.serotonin.lab.wildlife;

import java.awt.Dimension;
import java.util.Random;

public class Wildlife {
    public static final int WIDTH = 200;
    public static final int HEIGHT = 200;

    /**
     * Indexed [buffer][x][y][population]; active selects the buffer holding the current state.
     */
    int[][][][] cells = new int[2][WIDTH][HEIGHT][3];
    int active = 0;
    Random random = new Random();
    int introductionCounter = 0;

    /**
     * Sets every count in buffer 0 to zero and makes it active; the next getValues() call then
     * seeds each population, since all totals are 0.
     */
    public void randomize() {
        int w = cells[active].length;
        int h = cells[active][0].length;
        int d = cells[active][0][0].length;

        active = 0;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                for (int k = 0; k < d; k++) {
                    cells[active][i][j][k] = 0;
                }
            }
        }
    }

    public int[][] getValues() {
        long totalCarnis = 0;
        long totalPlants = 0;
        long totalHerbis = 0;

        int w = cells[0].length;
        int h = cells[0][0].length;

        int[][] result = new int[w][h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                totalCarnis += cells[active][i][j][0];
                totalPlants += cells[active][i][j][1];
                totalHerbis += cells[active][i][j][2];

                // A count of 0 gives log = -Infinity, and the cast then gives Integer.MIN_VALUE.
                // Shifted by 16 or 8 this becomes 0, but in the low byte it also sets the high
                // bit. A count of Integer.MAX_VALUE gives red 237, green 254 and blue 243, so each
                // channel stays within 0..255.
                double d = Math.log(cells[active][i][j][0]) / Math.log(10) / 10 * 255;
                // For a count of 100 the red value is log10(100) / 10 * 255 = 51; the same count
                // gives green 54 and blue 52.
                result[i][j] |= ((int) d) << 16;

                d = Math.log(cells[active][i][j][1]) / Math.log(2) / (Integer.SIZE - 1) * 255;
                result[i][j] |= ((int) d) << 8;

                d = Math.log(cells[active][i][j][2]) / Math.log(5) / ((Integer.SIZE / 2) - 2) * 255;
                result[i][j] |= ((int) d);
            }
        }

        // Totals are summed before any seeding, so a new seed shows only in the next result. The
        // seed overwrites one random cell's count with 100 rather than adding to it.
        if (totalCarnis < 100) {
            int x = random.nextInt(cells[0].length);
            int y = random.nextInt(cells[0][0].length);
            cells[active][x][y][0] = 100;
        }

        if (totalPlants < 100) {
            int x = random.nextInt(cells[0].length);
            int y = random.nextInt(cells[0][0].length);
            cells[active][x][y][1] = 100;
        }

        if (totalHerbis < 100) {
            int x = random.nextInt(cells[0].length);
            int y = random.nextInt(cells[0][0].length);
            cells[active][x][y][2] = 100;
        }

        return result;
    }

    public Dimension getSize() {
        return new Dimension(cells[0].length, cells[0][0].length);
    }

    public void next() {
        // The copy below matters because the first pass reads each cell's now value and diffusion
        // adds into neighbours in place; without it both would start from the buffer of two steps
        // ago.
        int then = active;
        int now = (active + 1) % 2;

        int w = cells[0].length;
        int h = cells[0][0].length;
        int d = cells[0][0][0].length;

        // start by copying the current state.
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                for (int k = 0; k < d; k++) {
                    cells[now][i][j][k] = cells[then][i][j][k];
                }
            }
        }

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                long carnisThen = cells[then][i][j][0];
                long plantsThen = cells[then][i][j][1];
                long herbisThen = cells[then][i][j][2];

                long carnisNow = cells[now][i][j][0];
                long plantsNow = cells[now][i][j][1];
                long herbisNow = cells[now][i][j][2];

                // carnivore eats herbivore
                carnisNow = carnisThen > herbisThen ? herbisThen : carnisNow;
                // After the copy, the line above leaves min(carnisThen, herbisThen); the compound
                // += turns the double sum back into a long by truncation, so 100 carnis on 50
                // herbis become 50 + 10 = 60.
                carnisNow += carnisThen * 0.1;

                // herbivore eats plant
                plantsNow -= (herbisThen * 15);
                // Plants become plantsThen * 1.3 minus 15 per herbi, truncated: 100 plants with no
                // herbis give 130, while 100 herbis on 100 plants give -1370, which the clamp
                // below turns to 0.
                plantsNow += plantsThen * 0.3;

                // herbivores are limited by the available plants
                herbisNow = herbisThen > (plantsThen / 5) ? plantsThen / 5 : herbisNow;

                // herbivore eaten by carnivore
                herbisNow -= carnisThen / 4;
                // Herbis become min(herbisThen, plantsThen / 5) minus a quarter of the carnis plus
                // 20% growth: 100 herbis, 100 plants and no carnis give 20 + 20 = 40.
                herbisNow += herbisThen * 0.2;

                if (carnisNow > Integer.MAX_VALUE) carnisNow = Integer.MAX_VALUE;
                if (carnisNow < 0) carnisNow = 0;
                if (plantsNow > Integer.MAX_VALUE) plantsNow = Integer.MAX_VALUE;
                if (plantsNow < 0) plantsNow = 0;
                if (herbisNow > Integer.MAX_VALUE) herbisNow = Integer.MAX_VALUE;
                if (herbisNow < 0) herbisNow = 0;

                cells[now][i][j][0] = (int) carnisNow;
                cells[now][i][j][1] = (int) plantsNow;
                cells[now][i][j][2] = (int) herbisNow;
            }
        }

        // Diffusion changes neighbours in the "now" grid in place, so later cells read values that
        // earlier ones have already spread into. Each cell spreads a share of its "then" count, or
        // of its "now" count where that is smaller, so it never gives away more than it holds.
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                long carnisThen = cells[then][i][j][0];
                long plantsThen = cells[then][i][j][1];
                long herbisThen = cells[then][i][j][2];

                long carnisNow = cells[now][i][j][0];
                long plantsNow = cells[now][i][j][1];
                long herbisNow = cells[now][i][j][2];

                // A cell with 200 carnis in both buffers gets diff 10; inside the grid it hands 10
                // to each of four neighbours and drops to 160, while a corner cell has two
                // neighbours and drops to 180.
                int diff = (int) (Math.min(carnisThen, carnisNow) * 0.05);
                carnisNow -= diffuse(i, j, now, diff, 0);

                diff = (int) (Math.min(plantsThen, plantsNow) * 0.07);
                plantsNow -= diffuse(i, j, now, diff, 1);

                diff = (int) (Math.min(herbisThen, herbisNow) * 0.04);
                herbisNow -= diffuse(i, j, now, diff, 2);

                cells[now][i][j][0] = (int) carnisNow;
                cells[now][i][j][1] = (int) plantsNow;
                cells[now][i][j][2] = (int) herbisNow;
            }
        }

        active = now;
    }

    /**
     * Adds diff of the given population to each in-bounds neighbour (left, right, up, down) in the
     * now buffer and returns the total actually added, which the caller subtracts from the cell.
     */
    private int diffuse(int x, int y, int now, int diff, int type) {
        int delta = 0;

        if (x > 0) {
            long l = (long) cells[now][x - 1][y][type] + diff;
            if (l > Integer.MAX_VALUE) {
                l = Integer.MAX_VALUE;
            }
            // Only the amount that fit under Integer.MAX_VALUE is counted, so a neighbour at the
            // cap takes nothing, the giving cell keeps that share, and diffusion moves counts
            // without creating or losing any.
            delta += l - cells[now][x - 1][y][type];
            cells[now][x - 1][y][type] = (int) l;
        }

        if (x < cells[now].length - 1) {
            long l = (long) cells[now][x + 1][y][type] + diff;
            if (l > Integer.MAX_VALUE) {
                l = Integer.MAX_VALUE;
            }
            delta += l - cells[now][x + 1][y][type];
            cells[now][x + 1][y][type] = (int) l;
        }

        if (y > 0) {
            long l = (long) cells[now][x][y - 1][type] + diff;
            if (l > Integer.MAX_VALUE) {
                l = Integer.MAX_VALUE;
            }
            delta += l - cells[now][x][y - 1][type];
            cells[now][x][y - 1][type] = (int) l;
        }

        if (y < cells[now][0].length - 1) {
            long l = (long) cells[now][x][y + 1][type] + diff;
            if (l > Integer.MAX_VALUE) {
                l = Integer.MAX_VALUE;
            }
            delta += l - cells[now][x][y + 1][type];
            cells[now][x][y + 1][type] = (int) l;
        }

        return delta;
    }
}
