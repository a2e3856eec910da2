package synodex.com.audioeditor.service;

import android.content.Intent;

import java.io.File;
import java.util.List;

import synodex.com.audioeditor.constants.IntentConstants;
import synodex.com.audioeditor.ffmpegcommand.AudioCommandFromModel;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.FileExtension;
import synodex.com.audioeditor.utils.FileUtils;

/**
 * Saves the "audio_model" extra; a split model is written to a temp file first and then cut into
 * its two outputs.
 */
public class FFmpegAudioService extends FFmpegBaseService {

    @Override
    protected float addCommands(Intent intent, List<String> commands) {
        EditAudioModel model = intent.getParcelableExtra(IntentConstants.AUDIO_MODEL);
        if (model == null || model.getAuri().isEmpty())
            return 0;
        AudioCommandFromModel command = new AudioCommandFromModel(model, this);
        commands.add(command.getCommand());
        // A non-zero split time adds two more steps after the full save. They run in this order,
        // and each one starts only after the previous one succeeds.
        if (model.getSplitTime() != 0) {
            // ffmpeg would stop at its overwrite question on a temp file left by an earlier save.
            new File(FileUtils.generateFilePath() + "_temp" + FileExtension.getExtension(model.getFormat())).delete();
            commands.add(command.splitFile(1));
            commands.add(command.splitFile(2));
        }
        // The expected length drives the progress percent. It is the sum of the trimmed spans
        // divided by speed, e.g. spans of 30 and 50 at speed 2 give 40 seconds.
        float seconds = 0;
        for (AudioFile audioFile : model.getAuri())
            seconds += audioFile.getEndTime() - audioFile.getStartTime();
        return seconds / model.getSpeed();
    }
}
