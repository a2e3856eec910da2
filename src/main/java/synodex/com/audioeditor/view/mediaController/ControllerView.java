package synodex.com.audioeditor.view.mediaController;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.widget.media.IjkVideoView;

/**
 * Play/pause button, seek bar (0 to 1000) and current/total time of the IjkVideoView it is bound
 * to. Every member is safe before a player is bound. The total time is left empty when the length
 * is not known; the bar then only moves through setProgress(int).
 */
public class ControllerView extends FrameLayout {

    private static final int MAX = 1000;

    private final ImageView playPause;
    private final SeekBar seekBar;
    private final TextView currentTime, totalTime;
    private IjkVideoView player;
    private long duration;

    // refreshes the controls every half second while the player is playing
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setProgress();
        }
    };

    /**
     * useFastForward is accepted for the callers' signature; this controller has no skip buttons.
     */
    public ControllerView(Activity activity, boolean useFastForward) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.media_controller, this, true);
        playPause = findViewById(R.id.controller_play);
        seekBar = findViewById(R.id.controller_seek);
        currentTime = findViewById(R.id.controller_time);
        totalTime = findViewById(R.id.controller_total);
        seekBar.setMax(MAX);

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null)
                    return;
                if (player.isPlaying())
                    player.pause();
                else
                    player.start();
                // Refreshes the button right away, and starts or stops the tick to match.
                setProgress();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null && duration > 0)
                    player.seekTo((int) (duration * progress / MAX));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Binds this controller to player; duration is the length in ms, 0 when unknown.
     */
    public void setMediaPlayer(IjkVideoView player, long duration) {
        this.player = player;
        this.duration = duration;
        totalTime.setText(duration > 0 ? StringForTime.stringForTime(duration) : "");
        setProgress();
    }

    /**
     * Refreshes the button, the time and, when the length is known, the bar from the player.
     */
    public void setProgress() {
        // The pending tick is dropped first, so at most one stays queued however often callers
        // refresh.
        removeCallbacks(ticker);
        if (player == null)
            return;
        long position = player.getCurrentPosition();
        // Shows whole seconds only: 61750 ms is shown as 61000 ms.
        currentTime.setText(StringForTime.stringForTime(position / 1000 * 1000));
        if (duration > 0)
            seekBar.setProgress((int) Math.min(MAX, position * MAX / duration));
        boolean playing = player.isPlaying();
        playPause.setImageResource(playing ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_white_24dp);
        // Only a playing player reposts the tick. Once it is paused or has ended, refreshing stops
        // until the next call.
        if (playing)
            postDelayed(ticker, 500);
    }

    /**
     * Sets the bar on the 0 to 1000 scale.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Brings the button in line after the caller paused the player.
     */
    public void pauseListener() {
        setProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so a detached controller does not keep polling the player.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
