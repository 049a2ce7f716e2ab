/*
 * Turns annotation mode off for the capture controller. It removes a mark placed during a pause,
 * clears the annotating flag and mark position, detaches and releases the annotation container,
 * drops the annotation session and refreshes the display state. It reads and clears controller
 * fields without any locking.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ScreencastFrameDisplay;

class ResumeCleanupTask
    implements Runnable {

    final CaptureController controller;

    ResumeCleanupTask(CaptureController controller) {
        super();
        this.controller = controller;
    }

	public void run() {
        // a mark placed right after the pause position was made while paused
        if(this.controller.annotationMarkPos == this.controller.pausePos + 1L) {
            // findMark may return null when no mark sits at that position, and nothing is removed
            // then. A removal is saved straight away.
            Mark mark = this.controller.annotationSession.getMarkPositions().findMark(this.controller.annotationMarkPos);
            if(mark != null) {
                Log.info("Deleting mark that was created during pause since they are turning off annotations. (pos: " + this.controller.annotationMarkPos + ")");
                this.controller.annotationSession.getMarkPositions().removeMark(mark);
                this.controller.annotationSession.getMarkPositions().saveMarks();
            }
        }
        this.controller.annotating = false;
        // -1 clears the pending annotation mark position.
        this.controller.annotationMarkPos = -1L;
        // The container is switched off and removed from the screen before release, and only then
        // nulled, so the screen no longer holds it when it is released.
        this.controller.annotationContainer.setAnnotating(false);
        this.controller.screen.removeContainer(this.controller.annotationContainer);
        this.controller.annotationContainer.release();
        this.controller.annotationContainer = null;
        this.controller.annotationSession = null;
        // Recomputes the display from its current state now that annotating is false.
        CaptureController.updateDisplayState(this.controller, (ScreencastFrameDisplay.State)this.controller.displayState.getState());
	}
}
