package synodex.com.audioeditor.utils;

/**
 * Constant.FORMAT code to file extension with its dot, as in SaveFileActivity.setExtension. An
 * unknown code gives ".mp3", the default format.
 */
public class FileExtension {

    public static String getExtension(int format) {
        switch (format) {
            case 1:
                return ".wav";
            case 2:
                return ".flac";
            case 3:
                return ".m4a";
            case 4:
                return ".aac";
            case 5:
                return ".opus";
            case 6:
                return ".mp4";
            default:
                return ".mp3";
        }
    }
}
