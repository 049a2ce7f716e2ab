package com.lorromex.capture;

import com.lorromex.AudioPlayer;
import com.lorromex.MediaInfo;
import com.lorromex.common.Log;
import com.lorromex.common.TimeListener;
import com.lorromex.display.PlayerControls;
import com.lorromex.display.ScreencastFrameDisplayProperties;

import java.awt.Container;

/**
 * Builds the player on the event dispatch thread: the scheduler, the audio player, the picture and
 * the control bar, then shows the frame at the start time. A failure is told to the progress
 * listener as onSeekFinished(false).
 */
class PlaybackSetupTask implements Runnable
{
    final PlaybackController controller;
    final Container parent;
    final ScreencastFrameDisplayProperties displayProperties;
    final long startTime;
    final MediaInfo mediaInfo;
    final boolean playImmediately;
    final boolean audioCuts;
    final TimeListener progress;

    PlaybackSetupTask(PlaybackController controller, Container parent, ScreencastFrameDisplayProperties displayProperties,
            long startTime, MediaInfo mediaInfo, boolean playImmediately, boolean audioCuts, TimeListener progress)
    {
        this.controller = controller;
        this.parent = parent;
        this.displayProperties = displayProperties;
        this.startTime = startTime;
        this.mediaInfo = mediaInfo;
        this.playImmediately = playImmediately;
        this.audioCuts = audioCuts;
        this.progress = progress;
    }

    public void run()
    {
        try
        {
            PlaybackScheduler scheduler = new PlaybackScheduler(controller, mediaInfo, displayProperties, progress);
            controller.scheduler = scheduler;
            // audioCuts: the audio plays, with the cuts of the picture left out.
            if (audioCuts && controller.cutsSource != null)
                controller.player = new AudioPlayer(new TimedStreamFactory(new ScreencastModel(scheduler)));
            controller.frameDisplay = new PlayerControls(parent, displayProperties, startTime, controller.totalLength,
                    mediaInfo.getSize(), controller.marks, scheduler);
            controller.imageContainer = scheduler.container;
            scheduler.snap(startTime, false);
            if (playImmediately)
                scheduler.seekTo(startTime);
        }
        catch (Exception e)
        {
            Log.error("Failed to set up playback of " + controller.name, e);
            if (progress != null)
                progress.onSeekFinished(false);
        }
    }
}
