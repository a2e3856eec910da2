package synodex.com.audioeditor.view.mediaController;

import android.app.Activity;

/**
 * Controller shown under the video trim preview.
 */
public class VideoControllerView extends ControllerView {

    public VideoControllerView(Activity activity, boolean useFastForward) {
        // Same as ControllerView; its type picks IjkVideoView's setMediaController overload.
        super(activity, useFastForward);
    }
}
