/*
 * Maps codes from Constant to ffmpeg filter strings: colour filters and rotate/flip for video, and
 * effect chains for audio themes. Each result is a bare chain without labels that callers wrap as
 * ;[v]...[v] or ;[a]...[a], and an empty string means no step.
 */
package synodex.com.audioeditor.ffmpegcommand;

import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.EditVideoModel;

public class FiltersCommand {

    /**
     * Colour codes shift one channel in one tonal range by .3 (r, g or b with m, h or s for
     * midtones, highlights, shadows); any code not listed yields an empty string.
     */
    public static String getCommand(int filterIndex) {
        String command = "";
        switch (filterIndex) {
            case Constant.FILTERS.RED_MIDTONES:
                command += "colorbalance=rm=.3";
                break;
            case Constant.FILTERS.GREEN_MIDTONES:
                command += "colorbalance=gm=.3";
                break;
            case Constant.FILTERS.BLUE_MIDTONES:
                command += "colorbalance=bm=.3";
                break;
            case Constant.FILTERS.RED_HIGHLIGHTS:
                command += "colorbalance=rh=.3";
                break;
            case Constant.FILTERS.GREEN_HIGHLIGHTS:
                command += "colorbalance=gh=.3";
                break;
            case Constant.FILTERS.BLUE_HIGHTLIGHTS:
                command += "colorbalance=bh=.3";
                break;
            case Constant.FILTERS.RED_SHADOWS:
                command += "colorbalance=rs=.3";
                break;
            case Constant.FILTERS.GREEN_SHADOWS:
                command += "colorbalance=gs=.3";
                break;
            case Constant.FILTERS.BLUE_SHADOWS:
                command += "colorbalance=bs=.3";
                break;
            case Constant.FILTERS.GRAY:
                // Every output channel gets the same .3/.4/.3 mix of red, green and blue, so the
                // picture turns grey.
                command += "colorchannelmixer=.3:.4:.3:0:.3:.4:.3:0:.3:.4:.3";
                break;
        }
        return command;
    }

    /**
     * Returns an audio filter chain without spaces for a Constant.THEME code; NONE or a code
     * without an effect gives an empty string, which callers skip.
     */
    public static String getThemeCommand(int theme) {
        switch (theme) {
            case Constant.THEME.TWICE_INSTRUMENTS:
                return "chorus=0.5:0.9:50|60:0.4|0.32:0.25|0.4:2|1.3";
            case Constant.THEME.ROBOTIC_MUSIC:
                // aecho takes input gain, output gain, delays in ms and decays, with '|'
                // separating extra echoes; here a single 6 ms echo.
                return "aecho=0.8:0.88:6:0.4";
            case Constant.THEME.OPEN_AIR_CONCERT:
                return "aecho=0.8:0.9:1000|1800:0.3|0.25";
            case Constant.THEME.DELAY_AUDIO_CHANNEL:
                // Stereo is forced first so the second channel exists, then only that channel is
                // delayed by 500 ms.
                return "aformat=channel_layouts=stereo,adelay=0|500";
            case Constant.THEME.INVERT_PHASE_SECOND:
                return "aformat=channel_layouts=stereo,pan=stereo|c0=c0|c1=-1*c1";
            case Constant.THEME.SINGLE_DELAY:
                // The delay themes add echoes at 400, 800 and 1200 ms with falling decays.
                return "aecho=0.8:0.8:400:0.5";
            case Constant.THEME.TWO_DELAY:
                return "aecho=0.8:0.8:400|800:0.5|0.3";
            case Constant.THEME.THREE_DELAY:
                return "aecho=0.8:0.8:400|800|1200:0.5|0.3|0.2";
        }
        return "";
    }

    public static String getRotateCommand(EditVideoModel model) {
        String command = "";
        if (model != null) {
            // 90 rotates clockwise (transpose=1), 270 counter-clockwise (transpose=2), 180 flips
            // both ways; other values add no rotation.
            switch (model.getRotateVideo()) {
                case 90:
                    command += "transpose=1";
                    break;
                case 180:
                    command += "hflip,vflip";
                    break;
                case 270:
                    command += "transpose=2";
                    break;
            }

            // The horizontal mirror follows any rotation after a comma: 90 plus flip gives
            // transpose=1,hflip.
            if (model.isFlipVideo()) {
                if (model.getRotateVideo() == 0)
                    command += "hflip";
                else
                    command += ",hflip";
            }

        }
        return command;
    }
}
