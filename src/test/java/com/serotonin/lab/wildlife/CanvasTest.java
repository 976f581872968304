/*
 * Checks that start() on a running Canvas replaces its animation thread, and that the old thread
 * has already finished when start() returns.
 */
package com.serotonin.lab.wildlife;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CanvasTest {
    @Test
    public void startWhileRunningEndsTheFirstThreadBeforeTheNext() throws Exception {
        Canvas canvas = new Canvas();
        canvas.start();
        Thread first = canvas.thread;
        Thread.sleep(50); // let the first thread enter its loop
        canvas.start();

        // Checked straight after start() returns, so the old thread must be finished, not merely
        // told to stop.
        assertFalse(first.isAlive());
        assertNotSame(first, canvas.thread);
        assertTrue(canvas.thread.isAlive());
        canvas.stop();
    }
}
