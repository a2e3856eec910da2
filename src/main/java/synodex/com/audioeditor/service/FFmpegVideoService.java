/*
 * Builds the one ffmpeg argument string for a video model with VideoCommandFromModel and returns
 * the expected output length, which FFmpegBaseService uses to turn ffmpeg's time= lines into a
 * percent.
 */
package synodex.com.audioeditor.service;

import android.content.Intent;

import java.util.List;

import synodex.com.audioeditor.constants.IntentConstants;
import synodex.com.audioeditor.ffmpegcommand.VideoCommandFromModel;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;

/**
 * Saves the "video_model" extra, which also covers video to audio, in one ffmpeg run.
 */
public class FFmpegVideoService extends FFmpegBaseService {

    @Override
    protected float addCommands(Intent intent, List<String> commands) {
        EditVideoModel model = intent.getParcelableExtra(IntentConstants.VIDEO_MODEL);
        // A missing model or an empty clip list adds no command, so the base service reports that
        // there is nothing to process.
        if (model == null || model.getVuri().isEmpty())
            return 0;
        commands.add(new VideoCommandFromModel(model, this).getCommand());
        float seconds = 0;
        for (VideoFile videoFile : model.getVuri())
            seconds += videoFile.getEndTime() - videoFile.getStartTime();
        // Each clip counts from start to end, and the sum is divided by speed; e.g. clips of 10 s
        // and 20 s at speed 2 give 15 s.
        return seconds / model.getSpeed();
    }
}
