package synodex.com.audioeditor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class VideoUtils {

    /**
     * True when any track of the file has an "audio/" MIME type; false when it cannot be read.
     */
    public static boolean isVideoHaveAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // The loop stops at the first audio track. A file with only video tracks, or with no
            // tracks, gives false.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The extractor is released whether or not an audio track was found.
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
