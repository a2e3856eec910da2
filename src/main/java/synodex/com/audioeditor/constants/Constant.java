/*
 * Groups the integer codes the editor uses: audio effect themes, output formats, image filters
 * with their display titles, and the kinds of editing operation. Each group is numbered in order
 * from zero or one, so a code can also serve as a position.
 */
package synodex.com.audioeditor.constants;

public class Constant {

    public interface THEME {
        int NONE = 0;
        int TWICE_INSTRUMENTS = 1;
        int ROBOTIC_MUSIC = 2;
        int OPEN_AIR_CONCERT = 3;
        int DELAY_AUDIO_CHANNEL = 4;
        int INVERT_PHASE_SECOND = 5;
        int FADE_IN_15_SECONDS = 6;
        int FADE_OUT_15_SECONDS = 7;
        int SINGLE_DELAY = 8;
        int TWO_DELAY = 9;
        int THREE_DELAY = 10;
        int VOLUME = 11;
    }

    public interface FORMAT {
        int MP3 = 0;
        int WAV = 1;
        int FLAC = 2;
        int M4A = 3;
        int AAC = 4;
        int OPUS = 5;
        int MP4 = 6;
    }

    public interface FILTERS {
        int DEFAULT = 0;
        int RED_MIDTONES = 1;
        int GREEN_MIDTONES  = 2;
        int BLUE_MIDTONES = 3;
        int RED_HIGHLIGHTS = 4;
        int GREEN_HIGHLIGHTS = 5;
        int BLUE_HIGHTLIGHTS = 6;
        int RED_SHADOWS = 7;
        int GREEN_SHADOWS = 8;
        int BLUE_SHADOWS = 9;
        int GRAY = 10;

        /**
         * There are eleven titles, one for each FILTERS code from 0 to 10, so titles[code] gives
         * that filter's label; a new filter code needs an entry here as well.
         */
        String[] titles = { "Default", "Filter 1", "Filter 2", "Filter 3",
                "Filter 4" , "Filter 5", "Filter 6", "Filter 7", "Filter 8",
                "Filter 9", "Filter 10" };
    }

    /**
     * The operation codes run from 1 to 10 with one code per editing feature, and each must stay
     * distinct from the others.
     */
    public static int TRIM_AUDIO = 1;
    public static int MIX_AUDIO = 2;
    public static int MERGE_AUDIO = 3;
    public static int CONVERT_AUDIO = 4;
    public static int VIDEO_TO_AUDIO = 5;
    public static int CHANGE_SPEED = 6;
    public static int COMPRESS_AUDIO = 7;
    public static int SOUND_EFFECT = 8;
    public static int REVERSE_AUDIO = 9;
    public static int SPLIT_AUDIO = 10;

}
