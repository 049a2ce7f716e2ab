/*
 * Holds the state of one playback session: media info and length, cut marks, a MediaFile for media
 * with audio, and the player and display. The constructor picks the file to play, reads marks when
 * the display mode is above 0, pauses the display and queues PlaybackSetupTask on the AWT event
 * thread. It leaves frameDisplay, imageContainer, player and scheduler unset.
 */
package com.lorromex.capture;

import com.lorromex.AudioPlayer;
import com.lorromex.MediaFile;
import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.PlaybackSegment;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeListener;
import com.lorromex.display.PlayerControls;
import com.lorromex.display.ScreencastFrameDisplayProperties;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Container;
import java.awt.EventQueue;

public class PlaybackController {
	
	PlayerControls frameDisplay;
	PlayImageContainer imageContainer;
	MediaInfo mediaInfo;
	long totalLength;
    MarkPositions marks;
    boolean trimToMarks;
    long startOffset;
    MediaFile cutsSource;
	AudioPlayer player;
	String name;
	PlaybackScheduler scheduler;
	ScreencastFrameDisplayProperties displayProperties;

	/**
	 * In mode 0 it plays the cuts file when ModType.cuts finds one for playFile, and playFile
	 * itself otherwise. Modes above 0 keep playFile and read its cut marks instead. trimToMarks is
	 * on only for media that is not already trimmed.
	 */
	public PlaybackController(String playFile, String targetFileName, MediaInfo mediaInfo, Container parent, ScreencastFrameDisplayProperties displayProperties, long startTime, boolean playImmediately, boolean audioCuts, TimeListener progress)
	{
		marks = MarkPositions.create();
		startOffset = 0L;
    	if(displayProperties.getMode() == 0 && ModType.cuts.findFile(playFile) != null)
        	playFile = ModType.cuts.findFile(playFile);
        name = targetFileName;
        this.displayProperties = displayProperties;
        this.mediaInfo = mediaInfo;
        totalLength = this.mediaInfo.getLengthMS();
        trimToMarks = !this.mediaInfo.isTrimmed();
        if(this.mediaInfo.hasAudio())
            cutsSource = new MediaFile(playFile);
    	if(displayProperties.getMode() > 0)
    	{
    		marks = ModType.cuts.readMarks(playFile);
    	}
        displayProperties.setState(ScreencastFrameDisplay.State.pause);
        EventQueue.invokeLater(
        		new PlaybackSetupTask(this,parent,displayProperties,startTime,
        				mediaInfo,playImmediately,audioCuts,progress));
	}

    public PlayImageContainer getImageContainer()
    {
        return imageContainer;
    }

    public int getDisplayMode()
    {
    	return displayProperties.getMode();
    }

    public void setPlaying(boolean play)
    {
        if(play)
        	frameDisplay.pressPlayButton();
        else
        	frameDisplay.pressPauseButton();
    }

    /**
     * Returns the length of a cut that begins at time 0, and 0 otherwise or when there is no
     * player. For example, if the first mark starts at 0 with length 1500, the result is 1500.
     */
    public long getLeadingCutMS()
    {
        if(player != null && !marks.getMarks().isEmpty() && marks.getMarks().first().startMS == 0L)
            return marks.getMarks().first().lenMS;
        else
            return 0L;
    }

    /**
     * The display is refreshed even when there is no player; beyond that, only the audio is
     * stopped.
     */
    public void stopPlayback()
    {
    	frameDisplay.refreshAsync();
        if(player == null)
        {
        	return;
        }
        else
        {
            player.stopAudio();
            return;
        }
    }

    /**
     * Needs a player. With trimToMarks, the segment runs from pos to the length with all cuts
     * removed; for example, 60000 ms total minus 5000 ms of cuts ends at 55000. Without it, the
     * player's current segment is kept before audio starts.
     */
    void seekTo(long pos)
    {
        if(trimToMarks)
            player.setSegment(new PlaybackSegment(pos, totalLength - marks.getTotalCutMS()));
        player.startAudio();
    }
}
