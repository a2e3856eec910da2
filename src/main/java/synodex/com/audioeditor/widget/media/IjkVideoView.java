package synodex.com.audioeditor.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import synodex.com.audioeditor.ffmpegcommand.FiltersCommand;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.FFmpegFilter;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.view.mediaController.ControllerView;
import synodex.com.audioeditor.view.mediaController.VideoControllerView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Preview player: a SurfaceView for the picture and a fresh player for every opened path. The
 * model's filters reach the player as its "af" (audio) and "vf" (video) options, and the model's
 * speed as the player's speed. The listeners are kept here, so they outlast every reload.
 */
public class IjkVideoView extends FrameLayout {

    private SurfaceView surfaceView;
    private IjkMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private ControllerView controller;
    // length in ms of what is playing as far as the model tells, 0 when unknown
    private long duration;

    // The player's callbacks go through the listener set at the time they arrive, since callers
    // set their listener after start().
    private final IMediaPlayer.OnPreparedListener preparedForwarder = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(mp);
            updateController();
        }
    };

    private final IMediaPlayer.OnCompletionListener completionForwarder = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(mp);
            updateController();
        }
    };

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        // A plain path has no known length, so a controller bound afterwards shows no total and
        // leaves its bar alone.
        duration = 0;
        // Empty filters are skipped by open; 1 is normal speed.
        open(path, "", "", 1f);
    }

    public void setAudioPathAndFilters(String path, EditAudioModel model) {
        if (model == null) {
            setVideoPath(path);
            return;
        }
        String audioFilter = FFmpegFilter.audioFilterString(model);
        String theme = FiltersCommand.getThemeCommand(model.getTheme());
        // An empty theme adds nothing. Otherwise the theme runs after the model's audio filter, in
        // the same comma-separated chain.
        if (!TextUtils.isEmpty(theme))
            audioFilter += "," + theme;

        // The whole file when the path is one of the model's media, else every trimmed window.
        long seconds = 0;
        // Trimmed windows of 2–7 s and 0–4 s give 9 s. A match stops the loop with that file's
        // full length and drops whatever was summed before it. A null path never matches, and an
        // empty list leaves 0 (unknown).
        for (AudioFile file : model.getAuri()) {
            if (path != null && path.equals(file.getAuri())) {
                seconds = file.getCompleteDuration();
                break;
            }
            seconds += file.getEndTime() - file.getStartTime();
        }
        // Converts seconds to ms. A controller takes this value only when setMediaController binds
        // it.
        duration = seconds * 1000;
        open(path, audioFilter, "", model.getSpeed());
    }

    public void setVideoPathAndFilters(String path, EditVideoModel model) {
        if (model == null) {
            setVideoPath(path);
            return;
        }
        long seconds = 0;
        // Same rule as the audio path: a match gives that file's full length, otherwise the
        // trimmed windows add up.
        for (VideoFile file : model.getVuri()) {
            if (path != null && path.equals(file.getVuri())) {
                seconds = file.getCompleteDuration();
                break;
            }
            seconds += file.getEndTime() - file.getStartTime();
        }
        duration = seconds * 1000;
        // The audio chain comes from avideoFilterString and the picture chain from
        // videoFilterString.
        open(path, FFmpegFilter.avideoFilterString(model), FFmpegFilter.videoFilterString(model), model.getSpeed());
    }

    /**
     * Releases the previous player and prepares a new one for path; an empty filter is not set.
     */
    private void open(String path, String audioFilter, String videoFilter, float speed) {
        // The old player is released before it is replaced, so only one is ever held.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new IjkMediaPlayer();
        // Options and speed are set before prepareAsync, so the prepared stream uses them.
        if (!TextUtils.isEmpty(audioFilter))
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "af", audioFilter);
        if (!TextUtils.isEmpty(videoFilter))
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vf", videoFilter);
        mediaPlayer.setSpeed(speed);
        mediaPlayer.setDataSource(path);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        // The forwarders are registered rather than the caller's listeners, so a listener set
        // after open still gets the callbacks.
        mediaPlayer.setOnPreparedListener(preparedForwarder);
        mediaPlayer.setOnCompletionListener(completionForwarder);
        // Returns at once; onPrepared arrives later through preparedForwarder, which also
        // refreshes the controller.
        mediaPlayer.prepareAsync();
    }

    /**
     * The player of the last opened path, or null before any; it holds the options that were set.
     */
    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Releases the player; start, pause and seekTo do nothing until a path is opened again.
     */
    public void stopPlayback() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Cleared so that later calls skip the released player.
        mediaPlayer = null;
        updateController();
    }

    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
        updateController();
    }

    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        updateController();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(ms);
        updateController();
    }

    public int getCurrentPosition() {
        // 0 with no player. The int cast holds positions up to about 24.8 days.
        return mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setMediaController(AudioControllerView controllerView, FrameLayout frame) {
        bindController(controllerView, frame);
    }

    public void setMediaController(VideoControllerView controllerView, FrameLayout frame) {
        bindController(controllerView, frame);
    }

    /**
     * Shows the controller inside frame (moved there from any other parent) and binds it to this
     * player; a repeat call only rebinds.
     */
    private void bindController(ControllerView controllerView, FrameLayout frame) {
        // Binding null unbinds, and updateController then does nothing.
        controller = controllerView;
        if (controllerView == null)
            return;
        ViewParent parent = controllerView.getParent();
        // Only moved when the frame differs, so a repeat call does not remove and re-add it. With
        // a null frame it stays where it is but is still bound.
        if (frame != null && parent != frame) {
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(controllerView);
            frame.addView(controllerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The controller keeps this duration; a later reload changes this view's duration but not
        // the controller's until it is bound again.
        controllerView.setMediaPlayer(this, duration);
    }

    private void updateController() {
        if (controller != null)
            controller.setProgress();
    }
}
