/*
 * Handles keyboard control of playback in the owning ControlFrame. The space bar switches between
 * play and pause. Left and right arrows step the position by a grid interval, but only while
 * playback is paused. Presses that come within 400 ms of the last accepted seek do not seek; they
 * only raise the step count that the next accepted arrow press uses. Releasing any key resets both
 * the timer and the step.
 */
package com.lorromex.display;

import com.lorromex.common.Log;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ArrowKeyHandler implements KeyListener {
    final ControlFrame owner;
    /**
     * Time of the last arrow press that caused a seek; 0 means there was none, or a key has been
     * released since.
     */
    long lastKeyTime;
    long keyStep;
    ArrowKeyHandler(ControlFrame owner) {
        this.owner = owner;
        lastKeyTime = 0;
        keyStep = 1;
    }
    public void keyTyped(KeyEvent ev) { }
    public void keyPressed(KeyEvent ev) {
        // All keys but space are ignored unless playback is paused.
        if(owner.prefs.getState() != State.pause && ev.getKeyCode() != KeyEvent.VK_SPACE) return;
        if(ev.getKeyCode() == KeyEvent.VK_SPACE) {
            if(owner.prefs.getState() == State.pause) {
                Log.info("Space bar toggle to play at pos: " + owner.positionStart);
                owner.recordingState.play(owner.controlListener);
            }
            else if(owner.prefs.getState() == State.play) {
                Log.info("Space bar toggle to pause.");
                owner.recordingState.pause(true);
            }
            return;
        }
        // rapid key presses only grow the step until the next accepted press
        if(lastKeyTime > ev.getWhen() - 400) {
            keyStep += 1;
            return;
        }
        // The position is first floored to a multiple of the interval, then moved by keyStep
        // intervals. For example, position 2350 with interval 100 and step 3 gives (23 - 3) * 100
        // = 2000 for left and 2600 for right. Left is floored at 0 and right is capped at
        // positionEnd.
        int interval = ev.isShiftDown() ? 1000 : 100;
        long newPos = -1;
        if(ev.getKeyCode() == KeyEvent.VK_LEFT) {
            newPos = Math.max(0, (owner.positionStart / interval - keyStep) * interval);
        }
        else if(ev.getKeyCode() == KeyEvent.VK_RIGHT) {
            newPos = Math.min(owner.positionEnd, (owner.positionStart / interval + keyStep) * interval);
        }
        // Keys other than the arrows leave newPos at -1, so they change neither the position nor
        // the timing state.
        if(newPos != -1) {
            lastKeyTime = ev.getWhen();
            owner.recordingState.seek(newPos, false, owner.controlListener);
            keyStep = 1;
        }
    }
    public void keyReleased(KeyEvent ev) {
        lastKeyTime = 0;
        keyStep = 1;
    }
}
