/*
 * Displays a grid simulation in a Swing component and drives it from a background thread. The
 * thread repeatedly calls next(), which advances the simulation eight steps and requests a
 * repaint, then sleeps SLEEP milliseconds, and it stops once the shared volatile thread field is
 * cleared. next(), randomize() and paintComponent() synchronize on this component, so painting
 * never reads the grid while a step is half done.
 */
package com.serotonin.lab.wildlife;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class Canvas extends JComponent implements Runnable {
    private static final long serialVersionUID = 1L;

    static final int MAGNIFICATION = 2;
    static int SLEEP = 10;

    Wildlife wildlife = new Wildlife();

    public Canvas() {
        wildlife.randomize();
    }

    /**
     * A 200 by 200 grid with magnification 2 asks for 400 by 400 pixels.
     */
    public Dimension getPreferredSize() {
        Dimension d = wildlife.getSize();
        return new Dimension(d.width * MAGNIFICATION, d.height * MAGNIFICATION);
    }

    public synchronized void next() {
        wildlife.next();
        wildlife.next();
        wildlife.next();
        wildlife.next(); // 4
        wildlife.next();
        wildlife.next();
        wildlife.next();
        wildlife.next(); // 8

        repaint();
    }

    public synchronized void randomize() {
        wildlife.randomize();
        repaint();
    }

    volatile Thread thread;

    public void start() {
        if (thread != null)
            stop();

        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        Thread running = thread;
        // Clearing the field before joining lets the loop in run() see null and exit, so join()
        // returns.
        thread = null;
        try {
            running.join();
        }
        catch (InterruptedException e) {
            // expected
        }
    }

    public void run() {
        while (thread != null) {
            next();

            try {
                if (thread != null) {
                    Thread.sleep(SLEEP);
                }
            }
            catch (InterruptedException e) {
                // no op
            }
        }
    }

    public synchronized void paintComponent(Graphics g) {
        Dimension size = wildlife.getSize();
        int[][] values = wildlife.getValues();

        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                g.setColor(new Color(values[x][y]));
                g.fillRect(x * MAGNIFICATION, y * MAGNIFICATION, MAGNIFICATION, MAGNIFICATION);
            }
        }
    }
}
