/*
 * Builds ffmpeg filter strings from the edit models: a volume gain with optional high-pass and
 * low-pass stages for noise removal, and a video filter chained with a rotation part. Each method
 * returns an empty string for a null model.
 */
package synodex.com.audioeditor.model;

import android.text.TextUtils;

import synodex.com.audioeditor.ffmpegcommand.FiltersCommand;

public class FFmpegFilter {

    public static String avideoFilterString(EditVideoModel editVideoModel){
        // Example: currentDecibal 3.0 with removeNoise true gives
        // volume=3.0dB,highpass=f=200,lowpass=f=3000. With removeNoise false it gives just
        // volume=3.0dB.
        if(editVideoModel!=null)
            return "volume="+editVideoModel.getCurrentDecibal()+"dB"+(editVideoModel.isRemoveNoise()?",highpass=f=200,lowpass=f=3000":"");
        else
            return "";
    }

    public static String videoFilterString(EditVideoModel editVideoModel){
        String filter = "";
        if(editVideoModel!=null){
            filter = FiltersCommand.getCommand(editVideoModel.getFilterSelected());
            String rotate = FiltersCommand.getRotateCommand(editVideoModel);
            // Rotation gets a leading comma only when a filter is already present, so a rotation
            // on its own has no comma.
            if(!TextUtils.isEmpty(rotate)) {
                if (TextUtils.isEmpty(filter))
                    filter += rotate;
                else
                    filter += "," + rotate;
            }
        }
        return filter;
    }

    public static String audioFilterString(EditAudioModel editAudioModel){
        if(editAudioModel!=null)
            return "volume="+editAudioModel.getCurrentDecibal()+"dB"+(editAudioModel.isRemoveNoise()?",highpass=f=200,lowpass=f=3000":"");
        else
            return "";
    }
}
