package synodex.com.audioeditor.view.activity.editAudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Screen for choosing a playback speed; the chosen speed is stored in the passed EditAudioModel
 * and handed back under "audio_model" only when done is tapped.
 */
public class ChangeSpeedAudioActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private IjkVideoView ijkvideoview;
    private SeekBar speed_seekBar;
    private TextView speed, tTitle;
    private ArrayList<AudioFile> audioFiles;
    private ImageView cover_image;
    private ImageView close, done;
    private String title;
    private com.google.android.gms.ads.AdView mAdView;
    private AudioControllerView audioControllerView;
    private EditAudioModel editAudioModel;
    /**
     * Playback position in milliseconds captured when a drag ends, used to resume at the same point after the filters are rebuilt.
     */
    private int pauseTime;
    /**
     * Whether the player was playing as the drag began; only then does it start again at the end.
     */
    private boolean playing;
    private String mpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        /////Add Controllers////
        this.audioControllerView = new AudioControllerView(this, false);

        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        speed_seekBar = (SeekBar) findViewById(R.id.speed_seekBar);
        speed = (TextView) findViewById(R.id.speed);
        tTitle = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        done = (ImageView) findViewById(R.id.done);

        speed_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                double dSpeed;

                // Progress 33 is the 1.00x point. Above it each step adds 0.015x, so progress 100
                // gives 1 + 66.66 * 0.015 = 2.00x; below it each step removes 0.015x, so progress
                // 0 gives 1 - 33 * 0.015 = 0.505x.
                if (progress >= 33.3) {

                    dSpeed = 1 + (progress - 33.34) * 0.015;
                    speed.setText(String.format("%.2f", dSpeed) + "x");

                } else {
                    dSpeed = 1 - (33 - progress) * 0.015;
                    speed.setText(String.format("%.2f", dSpeed) + "x");
                }

                // The model is updated on every progress change, so the value at the end of a drag
                // is the one kept.
                editAudioModel.setSpeed((float) dSpeed);

                // Only the first change of a drag finds the player running, so playback stops
                // where the drag began.
                if (ijkvideoview.isPlaying()){
                    ijkvideoview.pause();
                    audioControllerView.pauseListener();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playing = ijkvideoview.isPlaying();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The speed is applied by reloading the path with the model's filters, which
                // restarts the stream, so the position where the drag left the player is sought
                // back, and playback starts only if it was playing before the drag.
                pauseTime = ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(mpath, editAudioModel);
                ijkvideoview.seekTo(pauseTime);
                if (playing)
                    ijkvideoview.start();
            }
        });

        // Without an "audio_model" extra the model stays null, and any later seek bar change or
        // done tap works against a null model.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            editAudioModel = bundle.getParcelable("audio_model");
            if (editAudioModel != null) {
                audioFiles = editAudioModel.getAuri();
                mpath = editAudioModel.getTxtFile();
                // This sets progress before the model fields are read by the listener, and the
                // listener writes the speed straight back into the model.
                setSpeedSeekBar(editAudioModel.getSpeed());
                if (audioFiles.size() > 0) {

                    String auri = audioFiles.get(0).getAuri();
                    title = audioFiles.get(0).getTitle();

                    tTitle.setText(title);
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(auri, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    ijkvideoview.setAudioPathAndFilters(mpath, editAudioModel);
                    ijkvideoview.start();

                    // The media controller is attached only after the player reports prepared,
                    // because it needs a loaded stream to show duration and position.
                    ijkvideoview.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {

                            // init controller
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
            }
        }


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
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //Admob
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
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
     * This is the inverse of the listener's mapping. For example, 2.0x gives (1 * 66.67 + 33.34) =
     * 100, and 0.505x gives 0. The cast truncates; each speed the listener gives maps back to its
     * own step.
     */
    public void setSpeedSeekBar(float speed){
        int progress = 0;
        if (speed > 1) {
            progress = (int) ((speed - 1) * 66.67 + 33.34);
        } else if (speed < 1) {
            progress = (int) ((speed - 0.5) * 66.67);
        } else {
            progress = 33;
        }
        speed_seekBar.setProgress(progress);
    }

    @Override
    public void onPause() {
        // ijkvideoview is null only if onCreate did not finish; the check keeps onPause from
        // failing in that case.
        if (ijkvideoview != null && ijkvideoview.isPlaying()) {
            ijkvideoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
