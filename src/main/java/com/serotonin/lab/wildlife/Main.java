/*
 * Builds the Wildlife window, with a Canvas in the centre and Run, Step and Randomize buttons
 * below it, each passing its click to one canvas method. The animation starts only once the frame
 * is packed and visible. After that, the Run toggle switches it between start() and stop().
 */
package com.serotonin.lab.wildlife;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class Main {
    public static void main(String[] args) {
        final Canvas canvas = new Canvas();

        // Run starts selected because the animation is started below; the toggle calls stop()
        // only on a running canvas.
        final JToggleButton run = new JToggleButton("Run", true);
        run.addActionListener(e -> {
            if (run.isSelected())
                canvas.start();
            else
                canvas.stop();
        });

        JButton step = new JButton("Step");
        step.addActionListener(e -> canvas.next());

        JButton randomize = new JButton("Randomize");
        randomize.addActionListener(e -> canvas.randomize());

        JPanel controls = new JPanel();
        controls.add(run);
        controls.add(step);
        controls.add(randomize);

        JFrame frame = new JFrame("Wildlife");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(canvas, BorderLayout.CENTER);
        frame.add(controls, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);

        // Run was created selected, so this call must stay; without it the first click on Run
        // would call stop() on a canvas that never started.
        canvas.start();
    }
}
