/*
 * On the event thread, sets the task item's values to the current-time text for positionStart and
 * the total-time text for the stored time, then re-renders and repaints the owner window.
 */
package com.lorromex.display;

class RedrawRunner implements Runnable {
    final DelayedRedrawTask task;
    RedrawRunner(DelayedRedrawTask task) {
        this.task = task;
    }
    public void run() {
        task.item.setValues(task.owner.currentTimeText(task.owner.positionStart, task.item), task.owner.totalTimeText(task.time, task.item));
        task.owner.renderImage();
        task.owner.window.repaintWindow();
    }
}
