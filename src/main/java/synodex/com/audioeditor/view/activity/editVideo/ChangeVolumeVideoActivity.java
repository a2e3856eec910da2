/*
 * Lets the user set a gain in decibels for the first clip in a parcelled edit model and hear it in
 * the player. The slider is centred on step 50 for 0 dB, and each step is worth maxDecibal / 50
 * dB, computed by setDecibalSeekbar from the model's stored range. Dragging only updates the label
 * and pauses playback; releasing writes the gain into the model and reloads the player at the
 * saved position. Done returns the model with RESULT_OK; close discards the change.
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

public class ChangeVolumeVideoActivity extends VideoBaseActivity {

    private SeekBar decibal_seekBar;
    private TextView decibal;
    private TextView tTitle;
    /**
     * Path of the first video file, used for every reload; stays null if the file list is empty.
     */
    private String mpath;
    private ImageView close;
    private ImageView done;
    private String title;
    /**
     * Decibels per slider step; zero until setDecibalSeekbar runs, and while zero every step reads
     * 0 dB.
     */
    private double decibalPercent;
    /**
     * Gain currently on the label; it reaches the model only when a drag ends.
     */
    private double fdecibal;
    private int pauseTime;
    // whether the player was playing as the drag began; only then does it start again at the end
    private boolean playing;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_volume_video);

        handler = new Handler();
        mAdView = findViewById(R.id.adView);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);

        decibal_seekBar = (SeekBar) findViewById(R.id.decibal_seekBar);
        decibal = (TextView) findViewById(R.id.decibal);
        tTitle = (TextView) findViewById(R.id.title);

        close = (ImageView) findViewById(R.id.close);
        done = (ImageView) findViewById(R.id.done);

        pause = (ImageView) findViewById(R.id.pause);
        end_time = (TextView) findViewById(R.id.time);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        decibal_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // With maxDecibal 10 each step is 0.2 dB, so step 65 gives 3.00 dB and step 0
                // gives -10.00 dB.
                fdecibal = (i - 50) * decibalPercent;
                // The format follows the default locale, so the decimal mark may be a comma.
                decibal.setText(String.format("%.02f", fdecibal) + "dB");

                // Playback pauses while dragging, so the reload resumes from the same spot.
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

                // Unlike the speed screen, the model is only updated when the drag ends, which is
                // also when playback is rebuilt with the new gain, at the position where the drag
                // left the player; it starts only if it was playing before the drag.
                editVideoModel.setCurrentDecibal(fdecibal);

                // Position read as the drag ends, reused for the seek after the reload.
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
                // Same toggle as the other edit screens: the icon shows the next action, and
                // resuming goes through the base class's setProgress and useBundle.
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
                // Progress counts seconds; the label helper takes milliseconds.
                time_current.setText(StringForTime.stringForTime(i * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                changeProgress(seekBar.getProgress());
            }
        });

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            editVideoModel = bundle.getParcelable("video_model");

            if (editVideoModel != null) {

                videoFiles = editVideoModel.getVuri();

                // Must run before any slider change, since it sets decibalPercent; its own
                // setProgress refreshes the label but leaves the model alone.
                setDecibalSeekbar(editVideoModel.getCurrentDecibal(), editVideoModel.getMaxDecibal());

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
                // Finishing without a result gives the caller RESULT_CANCELED, so the gain change
                // is dropped.
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Returns the model with the gain stored at the last slider release.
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

    public void setDecibalSeekbar(double value, double maxDecibal) {

        decibalPercent = maxDecibal / 50;
        int progress = 50;

        // The cast truncates toward zero: with maxDecibal 10, a stored -2.5 dB is -12.5 steps,
        // giving step 38, which the label shows as -2.40 dB.
        progress += (int) (value / decibalPercent);

        // The listener fires only if this differs from the current step.
        decibal_seekBar.setProgress(progress);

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
