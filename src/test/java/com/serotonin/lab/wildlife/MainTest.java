/*
 * Opens the real window once for the whole class through Main.main and finds the frame by its
 * title. It then finds the canvas by type and the three buttons by label. Tests click the buttons
 * on the Swing event thread and inspect the canvas's active grid while holding the canvas's
 * monitor. All tests share the one window, so each must leave the animation running, and the class
 * stops it before disposing the frame.
 */
package com.serotonin.lab.wildlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the window that Main opens; needs a display (xvfb-run). Run is selected again after each
 * test.
 */
public class MainTest {
    /**
     * Static because one window serves every test.
     */
    private static JFrame frame;
    private static Canvas canvas;
    private static AbstractButton run, step, randomize;

    @BeforeClass
    public static void openWindow() {
        // main returns after calling canvas.start(), so the frame already exists when getFrames is
        // scanned.
        Main.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if ("Wildlife".equals(f.getTitle()))
                frame = (JFrame) f;
        find(frame.getContentPane());
    }

    /**
     * Recurses into nested containers because the buttons sit inside the controls panel, not
     * directly in the content pane. Labels must match exactly.
     */
    private static void find(Container parent) {
        for (Component c : parent.getComponents()) {
            if (c instanceof Canvas)
                canvas = (Canvas) c;
            else if (c instanceof AbstractButton) {
                String text = ((AbstractButton) c).getText();
                if (text.equals("Run"))
                    run = (AbstractButton) c;
                else if (text.equals("Step"))
                    step = (AbstractButton) c;
                else if (text.equals("Randomize"))
                    randomize = (AbstractButton) c;
            }
            else if (c instanceof Container)
                find((Container) c);
        }
    }

    @After
    public void selectRun() throws Exception {
        if (!run.isSelected())
            click(run);
    }

    @AfterClass
    public static void closeWindow() throws Exception {
        // Every test leaves Run selected, so this click stops the animation thread before the
        // frame goes away.
        click(run);
        frame.dispose();
    }

    private static void click(AbstractButton button) throws Exception {
        // invokeAndWait returns only after the button's listeners have run, so the checks that
        // follow see the click's effect.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static long total(int species) {
        // Sums under the canvas's monitor, like the blocks here that change the grid.
        synchronized (canvas) {
            return WildlifeTest.total(canvas.wildlife.cells[canvas.wildlife.active], species);
        }
    }

    /** A full grid, so painting never seeds it. */
    private static void fill(Wildlife wildlife) {
        for (int[][] column : wildlife.cells[wildlife.active])
            for (int[] cell : column) {
                cell[0] = 1;
                cell[1] = 1000;
                cell[2] = 1;
            }
    }

    @Test
    public void windowShowsTheGridAndAnimatesItself() throws Exception {
        assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
        assertEquals(new Dimension(400, 400), canvas.getPreferredSize());
        assertTrue(run.isSelected());

        long plants = total(1);
        // Polls at most 100 times at 50 ms, about five seconds, until the animation changes the
        // total.
        for (int i = 0; i < 100 && total(1) == plants; i++)
            Thread.sleep(50);
        assertNotEquals(plants, total(1));
    }

    @Test
    public void runStopsAndStartsTheAnimation() throws Exception {
        Thread first = canvas.thread;
        assertTrue(first.isAlive());

        click(run);
        assertNull(canvas.thread);
        assertFalse(first.isAlive());

        click(run);
        assertNotSame(first, canvas.thread);
        assertTrue(canvas.thread.isAlive());
    }

    @Test
    public void stepAdvancesEightGenerations() throws Exception {
        // Stops the animation so only the Step click changes the grid. It can then be compared
        // with eight next() calls on an identically filled copy.
        click(run);
        Wildlife expected = new Wildlife();
        fill(expected);
        synchronized (canvas) {
            fill(canvas.wildlife);
        }
        for (int i = 0; i < 8; i++)
            expected.next();

        click(step);
        synchronized (canvas) {
            assertTrue(Arrays.deepEquals(expected.cells[expected.active], canvas.wildlife.cells[canvas.wildlife.active]));
        }
    }

    @Test
    public void randomizeEmptiesTheGrid() throws Exception {
        // Stopped and filled first, so there is a full grid for Randomize to empty.
        click(run);
        synchronized (canvas) {
            fill(canvas.wildlife);
        }

        click(randomize);
        // A paint may already have seeded one cell of 100 per species.
        for (int species = 0; species < 3; species++)
            assertTrue(total(species) <= 100);
    }
}
