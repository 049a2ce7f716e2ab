/*
 * Packs the window to its preferred size and then runs the wrapped task, both on whatever thread
 * calls run.
 */
package com.lorromex.display;

class PackAndRunTask implements Runnable {
    final Runnable task;
    final HtmlFloatingWindow window;
    PackAndRunTask(HtmlFloatingWindow window, Runnable task) {
        this.window = window;
        this.task = task;
    }

    @Override
    public void run() {
        window.pack();
        task.run();
    }
}
