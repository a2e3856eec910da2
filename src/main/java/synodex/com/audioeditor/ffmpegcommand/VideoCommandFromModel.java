/*
 * Builds one space-separated ffmpeg argument string from an EditVideoModel, like the audio builder
 * but with a second chain labelled [v] for trimmed, scaled and concatenated video. audioExist and
 * isVideoToAudio decide which chains are built and which labels are mapped to the output file; for
 * audio-only output the video chain is left out.
 */
package synodex.com.audioeditor.ffmpegcommand;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.StringForTime;

public class VideoCommandFromModel {

    private Context context;
    private EditVideoModel editVideoModel;
    private boolean isVideoToAudio;
    private boolean audioExist;

    /**
     * The model must not be null here, since isVideoToAudio is read at once; audioExist starts
     * true and getCommand may clear it.
     */
    public VideoCommandFromModel(EditVideoModel model, Context context) {
        editVideoModel = model;
        this.context = context;
        audioExist = true;
        isVideoToAudio = model.isVideoToAudio();
    }

    public String getCommand() {
        String command = "";
        if (editVideoModel != null) {
            ArrayList<VideoFile> vuri = editVideoModel.getVuri();
            if (vuri.size() > 1) {
                String inputName = "";

                for (int i = 0; i < vuri.size(); i++) {
                    inputName += "-i " + vuri.get(i).getPath().replace(" ", "__") + " ";
                }
                command += inputName;
            } else {
                String inputName = "-ss " + StringForTime.stringForTime(vuri.get(0).getStartTime() * 1000) + " ";
                inputName += "-i " + vuri.get(0).getPath().replace(" ", "__") + " ";
                command += inputName;

                // Output length is (end - start) * 1000 / speed, so 4 to 10 at speed 0.5 gives
                // 12000; a zero result omits -t.
                int duration = (int) (((vuri.get(0).getEndTime() - vuri.get(0).getStartTime()) * 1000) / editVideoModel.getSpeed());
                if (duration != 0)
                    command += "-t " + StringForTime.stringForTime(duration) + " ";
            }

            //Performance Args
            command += "-c:v libx264 -preset ultrafast -tune fastdecode -tune zerolatency -strict -2 ";


            if (vuri.size() > 1) {
                command += "-filter_complex ";

                // One clip without audio drops the audio chain for all clips, because concat needs
                // an audio stream from each input.
                for (int i = 0; i < vuri.size(); i++) {
                    if (!vuri.get(i).isAudioExist()) {
                        audioExist = false;
                        break;
                    }
                }

                if (audioExist) {
                    for (int i = 0; i < vuri.size(); i++) {
                        command += "[" + i + ":a]atrim=" + vuri.get(i).getStartTime() + ":" + vuri.get(i).getEndTime() + ",asetpts=PTS-STARTPTS";
                        command += ",volume=" + editVideoModel.getCurrentDecibal() + "dB";
                        if (editVideoModel.isRemoveNoise())
                            command += ",highpass=f=200,lowpass=f=3000";

                        command += "[a" + i + "];";
                    }
                    for (int i = 0; i < vuri.size(); i++) {
                        command += "[a" + i + "]";
                    }
                    command += "concat=n=" + vuri.size() + ":v=0:a=1[a]";

                    // The ';' separates the audio chain from a following video chain, so it is
                    // added only when video is kept.
                    if (!isVideoToAudio)
                        command += ";";
                }

                if (!isVideoToAudio) {
                    for (int i = 0; i < vuri.size(); i++) {
                        VideoFile videoFile = vuri.get(i);
                        // Each clip is scaled by the smaller factor to fit the target, then padded
                        // and centred: a 720x1280 clip in 1280x720 has scaleX 1.78 and scaleY
                        // 0.5625, so it becomes 405x720 with about 437 pixels of padding each
                        // side.
                        if (videoFile.getResolutionX() != 0 && videoFile.getResolutionY() != 0) {
                            int actualWidth;
                            int actualHeight;
                            float scaleX = (float) editVideoModel.getResolutionX() / videoFile.getResolutionX();
                            float scaleY = (float) editVideoModel.getResolutionY() / videoFile.getResolutionY();
                            if (scaleX > scaleY) {
                                actualWidth = (int) (videoFile.getResolutionX() * scaleY);
                                actualHeight = (int) (videoFile.getResolutionY() * scaleY);
                            } else {
                                actualWidth = (int) (videoFile.getResolutionX() * scaleX);
                                actualHeight = (int) (videoFile.getResolutionY() * scaleX);
                            }

                            command += "[" + i + ":v]trim=" + videoFile.getStartTime() + ":" + videoFile.getEndTime() + ",setpts=PTS-STARTPTS,scale=" + actualWidth + ":" + actualHeight + ",pad=" + editVideoModel.getResolutionX() + ":" + editVideoModel.getResolutionY() + ":(ow-iw)/2:(oh-ih)/2";
                        } else
                            command += "[" + i + ":v]trim=" + videoFile.getStartTime() + ":" + videoFile.getEndTime() + ",setpts=PTS-STARTPTS";

                        command += "[v" + i + "];";
                    }
                    for (int i = 0; i < vuri.size(); i++) {
                        command += "[v" + i + "]";
                    }
                    command += "concat=n=" + vuri.size() + ":v=1:a=0[v]";
                }

            } else {

                command += "-filter_complex ";

                if (vuri.get(0).isAudioExist()) {
                    command += "[0:a]volume=" + editVideoModel.getCurrentDecibal() + "dB";
                    if (editVideoModel.isRemoveNoise())
                        command += ",highpass=f=200,lowpass=f=3000[a]";
                    else
                        command += "[a]";

                    // rotate=0 leaves frames as they are but creates the [v] label that the later
                    // speed, colour and rotate steps read.
                    if (!isVideoToAudio)
                        command += ";[0:v]rotate=0[v]";
                } else {

                    if (!isVideoToAudio) {
                        audioExist = false;
                        command += "[0:v]rotate=0[v]";
                    }
                }
            }


            if (editVideoModel.getSpeed() != 1) {
                // The tempo step runs only when there is an [a]; setpts divides time by speed, so
                // speed 2 gives 0.5*PTS.
                if (audioExist) {
                    command += ";[a]atempo=" + editVideoModel.getSpeed() + "[a]";
                }

                if (!isVideoToAudio) {
                    command += ";[v]setpts=" + (1 / editVideoModel.getSpeed()) + "*PTS[v]";
                }

            }


            // The colour filter runs after the speed change, on the [v] chain.
            if (editVideoModel.getFilterSelected() != Constant.FILTERS.DEFAULT) {
                command += ";[v]" + FiltersCommand.getCommand(editVideoModel.getFilterSelected()) + "[v]";
            }


            // Rotation and flip come last, so they act on the colour-filtered frames.
            String rotateCommand = FiltersCommand.getRotateCommand(editVideoModel);
            if (!TextUtils.isEmpty(rotateCommand))
                command += ";[v]" + rotateCommand + "[v]";


            // Audio-only output maps just [a]; otherwise [a] is mapped only if audio survived,
            // followed by [v].
            if (isVideoToAudio)
                command += " -map [a]? ";
            else
                command += audioExist ? " -map [a]?" : "";
            if (!isVideoToAudio)
                command += " -map [v]? ";

            // Spaces in the output path become "__" as for the inputs, since spaces separate
            // arguments in this string.
            command += editVideoModel.getOutputFile().replace(" ", "__");
        }
        return command;
    }

}
