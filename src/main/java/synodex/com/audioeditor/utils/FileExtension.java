package synodex.com.audioeditor.utils;

import synodex.com.audioeditor.constants.Constant;

/**
 * Constant.FORMAT code to file extension with its dot, as in SaveFileActivity.setExtension. An
 * unknown code gives ".mp3", the default format.
 */
public class FileExtension {

    public static String getExtension(int format) {
        switch (format) {
            case Constant.FORMAT.WAV:
                return ".wav";
            case Constant.FORMAT.FLAC:
                return ".flac";
            case Constant.FORMAT.M4A:
                return ".m4a";
            case Constant.FORMAT.AAC:
                return ".aac";
            case Constant.FORMAT.OPUS:
                return ".opus";
            case Constant.FORMAT.MP4:
                return ".mp4";
            // MP3 and any unknown code both land here. The dot is included, so callers append the
            // result straight to a base path.
            default:
                return ".mp3";
        }
    }
}
