package com.lorromex.display;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the player: Space plays or pauses, the left and right arrows step one second back or
 * forward.
 */
class PlayerKeyListener extends KeyAdapter {
    final PlayerControls player;

    PlayerKeyListener(PlayerControls player) {
        this.player = player;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // The player may already be gone while its listener is still being removed.
        if (player.items == null) {
            return;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SPACE:
                if (!player.pressPauseButton()) {
                    player.pressPlayButton();
                }
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
                // playbackPosition takes the untrimmed time, so the leading trim is added back.
                long step = e.getKeyCode() == KeyEvent.VK_LEFT ? -1000L : 1000L;
                player.playbackPosition(player.positionMs + player.leadingTrimMs + step, false);
                break;
            default:
                return;
        }
        e.consume();
    }
}
