/*
 * Lets the user set a playback speed for the first clip in a parcelled edit model and preview it.
 * Slider steps 0 to 100 map to about 0.5x to 2x; each move writes the speed into the model and
 * pauses the player, and releasing the slider reloads the player with the model at the position
 * where it stopped. setSpeedSeekBar runs the reverse mapping so the slider opens at the model's
 * stored speed. Done returns the model with RESULT_OK; close discards it.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class ChangeSpeedVideoActivity extends VideoBaseActivity {

    private SeekBar speed_seekBar;
    private TextView speed;
    private TextView tTitle;
    /**
     * Path of the first video file, used for every reload; stays null if the file list is empty.
     */
    private String mpath;
    private ImageView close;
    private ImageView done;
    private String title;
    private AdView mAdView;
    /**
     * Position read when the drag ends, reused for the seek after the reload.
     */
    private int pauseTime;
    // whether the player was playing as the drag began; only then does it start again at the end
    private boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_speed_video);

        handler = new Handler();
        mAdView = findViewById(R.id.adView);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);

        speed_seekBar = (SeekBar) findViewById(R.id.speed_seekBar);
        speed = (TextView) findViewById(R.id.speed);
        tTitle = (TextView) findViewById(R.id.title);

        close = (ImageView) findViewById(R.id.close);
        done = (ImageView) findViewById(R.id.done);

        pause = (ImageView) findViewById(R.id.pause);
        end_time = (TextView) findViewById(R.id.time);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        speed_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                double value;

                // The slider maps to speed linearly at 0.015x per step, with 1.00x at step 33: 0
                // gives about 0.50x, 33 gives 1.00x, 34 gives 1.01x and 100 gives 2.00x.
                if (i >= 33.3) {
                    value = 1 + (i - 33.34) * .015;
                    // String.format uses the default locale, so some devices show a comma as the
                    // decimal mark.
                    speed.setText(String.format("%.2f", value) + "x");
                } else {
                    value = 1 - (33 - i) * .015;
                    speed.setText(String.format("%.2f", value) + "x");
                }

                // Also runs when setSpeedSeekBar moves the slider in onCreate and the step
                // changes, so the stored speed is rewritten from the truncated step: a stored 1.5
                // becomes step 66 and is saved back as about 1.49.
                editVideoModel.setSpeed((float) value);

                // Playback pauses during the drag, so the reload can resume where it stopped.
                if (ijkvideoview.isPlaying()) {
                    ijkvideoview.pause();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playing = ijkvideoview.isPlaying();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The new speed only takes effect once the path is reloaded with the changed
                // model, at the position where the drag left the player; playback starts only if
                // it was playing before the drag.
                pauseTime = ijkvideoview.getCurrentPosition();
                ijkvideoview.setVideoPathAndFilters(mpath, editVideoModel);
                ijkvideoview.seekTo(pauseTime);
                if (playing)
                    ijkvideoview.start();

            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other edit screens: the icon shows the next action, the
                // position goes into pauseDuration, and resuming goes through the base class's
                // setProgress and useBundle.
                if (ijkvideoview.isPlaying()) {

                    pause.setBackgroundResource(R.drawable.ic_play_white_24dp);

                    pauseDuration = ijkvideoview.getCurrentPosition();
                    ijkvideoview.pause();
                } else {

                    pause.setBackgroundResource(R.drawable.ic_pause_white_24dp);

                    setProgress();
                    useBundle();
                }
            }
        });

        mediacontroller_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress counts seconds, while the label helper takes milliseconds.
                time_current.setText(StringForTime.stringForTime(i * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release.
                changeProgress(seekBar.getProgress());
            }
        });

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Without this extra, or with a null model, no slider position, title or video is set.
            editVideoModel = bundle.getParcelable("video_model");

            if (editVideoModel != null) {

                videoFiles = editVideoModel.getVuri();

                // The listener is already attached, so this reverse-mapped step is also written
                // back into the model.
                setSpeedSeekBar(editVideoModel.getSpeed());

                // An empty file list leaves mpath and the title unset and loads no video.
                if (videoFiles.size() > 0) {
                    mpath = videoFiles.get(0).getVuri();
                    title = videoFiles.get(0).getTitle();
                    tTitle.setText(title);

                    useBundle();
                }
            }

        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without a result gives the caller RESULT_CANCELED, so it keeps its own
                // copy of the model.
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Returns the model with the speed from the last slider move, under the key it
                // arrived with.
                intent.putExtra("video_model", editVideoModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner appears only after an ad loads and is hidden if loading fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Inverse of the slider mapping, truncated to an int: 1.0 gives 33, 2.0 gives 100, 0.505 gives
     * 0 and 0.76 gives 17.
     */
    public void setSpeedSeekBar(float value) {
        int progress = 33;
        if (value > 1) {
            // Above 1x: 1.5 gives 66.675, truncated to 66.
            progress = (int) ((value - 1) * 66.67 + 33.34);
        } else if (value < 1) {
            progress = (int) ((value - 0.5) * 66.67);

        }

        // Speeds under 0.5 give a negative step and speeds over 2 a step past 100; the SeekBar
        // clamps either into its range.
        speed_seekBar.setProgress(progress);

    }

    @Override
    public void onPause() {
        resume = ijkvideoview != null && ijkvideoview.isPlaying();
        if (resume) {
            ijkvideoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only what onPause stopped; a video the user paused stays paused after
        // returning.
        if (resume) {
            ijkvideoview.start();
        }
    }
}
