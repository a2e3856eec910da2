/*
 * Lets the user choose a split point across the combined trimmed length of the model's audio
 * files, using a seek bar read as a percentage. getCompleteDuration sums each file's end minus
 * start and scales the total to milliseconds. The bar's listener turns a percentage into a time,
 * stores it with setSplitTime, shows it and seeks the player there. Done returns the model under
 * "audio_model" with RESULT_OK; close finishes without a result.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SplitAudioActivity extends BaseActivity {

    private FrameLayout frameLayout;
    private IjkVideoView ijkvideoview;
    private AudioControllerView audioControllerView;
    private ImageView cover_image;
    private LinearLayout close;
    private LinearLayout done;
    private TextView tTitle;
    private TextView split_time;
    private SeekBar seekBar;
    private EditAudioModel editAudioModel;
    private String path;
    private String title;
    private ArrayList<AudioFile> audioFiles;
    /**
     * Split point in milliseconds, kept in step with the model's split time.
     */
    private int splitTime = 0;
    /**
     * Total trimmed length in milliseconds; it stays 0 until getCompleteDuration runs.
     */
    private int completeDuration = 0;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_audio);

        mAdView = findViewById(R.id.adView);

        audioControllerView = new AudioControllerView(this, false);

        frameLayout = findViewById(R.id.controller);
        ijkvideoview = findViewById(R.id.ijkvideoview);

        cover_image = findViewById(R.id.cover_image);
        close = findViewById(R.id.close);
        done = findViewById(R.id.done);
        tTitle = findViewById(R.id.title);
        split_time = findViewById(R.id.split_time);
        seekBar = findViewById(R.id.seekBar);

        // The listener is registered before the model is read, so the setProgress call in onCreate
        // also passes through it, but only when the value differs from the bar's current one.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // For example, progress 40 with completeDuration 90000 gives 40 * 90000 / 100 =
                // 36000 ms. Integer division means only whole-percent points can be chosen from
                // the bar.
                splitTime = ((progress * completeDuration) / 100);
                editAudioModel.setSplitTime(splitTime);
                split_time.setText(StringForTime.stringForTime(splitTime));
                // Refreshes the controller, seeks to the new point and then pauses, so dragging
                // the bar leaves the player stopped at the split point.
                audioControllerView.setProgress();
                ijkvideoview.seekTo(splitTime);
                if (ijkvideoview.isPlaying()) {
                    ijkvideoview.pause();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editAudioModel = extras.getParcelable("audio_model");

            if (editAudioModel != null) {

                audioFiles = editAudioModel.getAuri();
                if (audioFiles.size() > 0) {
                    path = audioFiles.get(0).getAuri();
                    // The title and cover come from the first file only, while playback uses the
                    // model's text file and filters for the whole set.
                    title = audioFiles.get(0).getTitle();
                    tTitle.setText(title);

                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
                    // This must run before the progress is restored, because the percentage below
                    // divides by completeDuration.
                    getCompleteDuration();
                    int savedSplitTime = editAudioModel.getSplitTime();
                    // The saved milliseconds are turned back into a percentage. For example, 36000
                    // * 100 / 90000 gives 40. With no whole second in any trim the bar stays at 0.
                    seekBar.setProgress(completeDuration == 0 ? 0 : (savedSplitTime * 100) / completeDuration);
                    // The listener has rounded the split point to a whole percent; the saved one
                    // stays.
                    splitTime = savedSplitTime;
                    editAudioModel.setSplitTime(splitTime);
                    split_time.setText(StringForTime.stringForTime(splitTime));
                    ijkvideoview.start();

                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
            }
        }

        // Close finishes without setting a result, so the caller sees RESULT_CANCELED.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("audio_model", editAudioModel);
                // The returned model carries the split time last set by the bar, or the restored
                // one if the bar was not moved.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is shown when an ad loads and set to GONE on failure.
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
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {

            }
        });

        mAdView.loadAd(adRequest);


    }

    // Sums the trimmed lengths of all files, in milliseconds
    public void getCompleteDuration() {
        int cDuration = 0;
        for (int i = 0; i < audioFiles.size(); i++) {
            // For example, files trimmed 0–50 and 10–50 add 50 + 40 = 90, and multiplying by 1000
            // gives 90000 ms, so start and end are treated as seconds. An empty list gives 0.
            cDuration = cDuration + (audioFiles.get(i).getEndTime() - audioFiles.get(i).getStartTime());
        }

        completeDuration = cDuration * 1000;
    }

    @Override
    public void onPause() {
        // Playback is paused only if it is running; onResume does not restart it.
        if (ijkvideoview != null) {
            if (ijkvideoview.isPlaying()) {
                ijkvideoview.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
