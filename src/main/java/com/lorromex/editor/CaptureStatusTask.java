/*
 * Runnable that ends or continues capture. When capture continues it stops there. Otherwise it
 * opens the session's detail view, unless the second argument is "0".
 */
package com.lorromex.editor;

class CaptureStatusTask implements Runnable {

    final String[] args;
    final CaptureEventHandler2 owner;

    CaptureStatusTask(CaptureEventHandler2 owner, String[] args) {
        this.owner = owner;
        this.args = args;
    }

    public void run() {
        if (!CaptureManager.stopOrContinue()) {
            return;
        }
        // args must have at least two elements.
        if (!args[1].equals("0")) {
            EditorController.showDetail(CaptureManager.getSessionId());
        }
    }
}
