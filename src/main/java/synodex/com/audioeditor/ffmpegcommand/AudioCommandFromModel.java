/*
 * Builds one space-separated ffmpeg argument string from an EditAudioModel: inputs, a filter graph
 * ending in the label [a] for trim, volume, noise band, speed and theme, then bitrate, mapping and
 * output path. With a split time set, getCommand writes a temp file instead, which splitFile(1)
 * and splitFile(2) then cut into the two output files, so they run only after that first command
 * finishes.
 */
package synodex.com.audioeditor.ffmpegcommand;

import android.content.Context;

import java.util.ArrayList;

import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.FileExtension;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;

public class AudioCommandFromModel {

    private Context context;
    private EditAudioModel editAudioModel;

    public AudioCommandFromModel(EditAudioModel model, Context context) {
        editAudioModel = model;
        this.context = context;
    }

    public String getCommand() {
        String command = "";
        if (editAudioModel != null) {
            ArrayList<AudioFile> auri = editAudioModel.getAuri();
            // Several clips are trimmed inside the filter graph below; a lone clip is trimmed here
            // by input seek and an output duration.
            if (auri.size() > 1) {
                String inputName = "";

                for (int i = 0; i < auri.size(); i++) {
                    inputName += "-i " + auri.get(i).getPath().replace(" ", "__") + " ";
                }
                command += inputName;
            } else {
                String inputName = "-ss " + StringForTime.stringForTime(auri.get(0).getStartTime() * 1000) + " ";
                inputName += "-i " + auri.get(0).getPath().replace(" ", "__") + " ";
                command += inputName;

                // The -t limit sits after -i, so it caps the output, which atempo shortens by
                // speed: start 5, end 15, speed 2 gives 10000 / 2 = 5000; a zero result omits -t.
                int duration = (int) (((auri.get(0).getEndTime() - auri.get(0).getStartTime()) * 1000) / editAudioModel.getSpeed());
                if (duration != 0)
                    command += "-t " + StringForTime.stringForTime(duration) + " ";
            }

            //Performance Args
            command += "-preset ultrafast -me_method zero -tune fastdecode -tune zerolatency -strict -2 ";


            if (auri.size() > 1) {

                command += "-filter_complex ";
                for (int i = 0; i < auri.size(); i++) {
                    // Each clip becomes [aN]: trimmed, timestamps reset to zero so concat can join
                    // them, volume in dB, optional 200 to 3000 Hz band; two clips end with
                    // [a0][a1]concat=n=2:v=0:a=1[a].
                    command += "[" + i + ":a]atrim=" + auri.get(i).getStartTime() + ":" + auri.get(i).getEndTime() + ",asetpts=PTS-STARTPTS";
                    command += ",volume=" + editAudioModel.getCurrentDecibal() + "dB";
                    if (editAudioModel.isRemoveNoise())
                        command += ",highpass=f=200,lowpass=f=3000";

                    command += "[a" + i + "];";
                }
                for (int i = 0; i < auri.size(); i++) {
                    command += "[a" + i + "]";
                }
                command += "concat=n=" + auri.size() + ":v=0:a=1[a]";

            } else {

                command += "-filter_complex ";
                command += "[0:a]volume=" + editAudioModel.getCurrentDecibal() + "dB";
                if (editAudioModel.isRemoveNoise())
                    command += ",highpass=f=200,lowpass=f=3000[a]";
                else
                    command += "[a]";

            }

            // Speed and theme steps each read [a] and write [a] again, joined by ';', so they
            // chain in this order.
            if (editAudioModel.getSpeed() != 1) {
                command += ";[a]atempo=" + editAudioModel.getSpeed() + "[a]";
            }

            String theme = FiltersCommand.getThemeCommand(editAudioModel.getTheme());
            if (!theme.isEmpty())
                command += ";[a]" + theme + "[a]";

            if (editAudioModel.getBitrates() > 0)
                command += " -b:a " + (editAudioModel.getBitrates() * 1000);

            command += " -map [a] ";

            if (editAudioModel.getSplitTime() != 0) {
                String tempFileName = FileUtils.generateFilePath() + "_temp" + FileExtension.getExtension(editAudioModel.getFormat());
                command += tempFileName;
            } else {
                command += editAudioModel.getOutputFile1().replace(" ", "__");
            }
        }
        return command;
    }

    public String splitFile(int count) {
        String command = "";
        int sTime;
        if (editAudioModel != null) {

            // Split time is divided by speed because the temp file is already sped up, and goes to
            // stringForTime unscaled; splitTime 30000 at speed 1.5 gives 20000.
            sTime = (int) (editAudioModel.getSplitTime() / editAudioModel.getSpeed());

            // Count 1 keeps the first sTime via -t into output file 1; any other count seeks past
            // sTime before -i and writes the rest to output file 2, copying audio without
            // re-encoding.
            if (count == 2) {
                command += "-ss " + StringForTime.stringForTime(sTime) + " ";
            }

            String tempFileName = FileUtils.generateFilePath() + "_temp" + FileExtension.getExtension(editAudioModel.getFormat());

            command += "-i " + tempFileName;

            if (count == 1)
                command += " -t " + StringForTime.stringForTime(sTime);

            command += " -c:a copy ";

            if (count == 1)
                command += editAudioModel.getOutputFile1().replace(" ", "__");
            else
                command += editAudioModel.getOutputFile2().replace(" ", "__");

        }
        return command;
    }
}
