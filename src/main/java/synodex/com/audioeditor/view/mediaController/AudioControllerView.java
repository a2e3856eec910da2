package synodex.com.audioeditor.view.mediaController;

import android.app.Activity;

/**
 * Controller shown under the audio previews.
 */
public class AudioControllerView extends ControllerView {

    /**
     * Same as ControllerView; its type picks IjkVideoView's setMediaController overload.
     */
    public AudioControllerView(Activity activity, boolean useFastForward) {
        super(activity, useFastForward);
    }
}
