/*
 * Lets the user set a decibel offset for the first audio file of a parcelled EditAudioModel while
 * listening, and hands the updated model back to the caller. onCreate reads the model from the
 * intent extras and calls setDecibalSeekbar, which sets the decibels-per-step scale that the
 * change listener depends on and then places the bar. It then loads the model's text-file path
 * with its filters and starts playback. Dragging updates the label and pauses the player;
 * releasing stores the value in the model and rebuilds the filters at the same position. Done
 * returns the model with RESULT_OK; close finishes without setting a result.
 */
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

public class ChangeVolumeAudioActivity extends BaseActivity{
    private FrameLayout frameLayout;
    private IjkVideoView ijkvideoview;
    private SeekBar decibal_seekBar;
    private TextView decibal, tTitle;
    private ArrayList<AudioFile> audioFiles;
    private ImageView cover_image;
    private ImageView close, done;
    private String title;
    private String mpath;

    private AudioControllerView audioControllerView;
    private EditAudioModel editAudioModel;
    /**
     * Decibel offset for the current bar position. It is recomputed on every progress change but
     * written to the model only when a drag ends.
     */
    private double fdecibal;
    /**
     * Decibels per bar step, set to maxDecibal/50, so progress 0 gives -maxDecibal, 50 gives 0 and
     * 100 gives +maxDecibal. It stays 0 until setDecibalSeekbar runs.
     */
    private double decibalPercent;
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Playback position in milliseconds taken when a drag ends, used to resume at the same point
     * after the filters are rebuilt.
     */
    private int pauseTime;
    /**
     * Whether the player was playing as the drag began; only then does it start again at the end.
     */
    private boolean playing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_volume);
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        /////Add Controllers////
        this.audioControllerView = new AudioControllerView(this, false);

        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        decibal_seekBar = (SeekBar) findViewById(R.id.decibal_seekBar);
        decibal = (TextView) findViewById(R.id.decibal);
        tTitle = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        done = (ImageView) findViewById(R.id.done);

        decibal_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 50 is 0 dB. With maxDecibal 10 the step is 0.2 dB, so progress 75 gives
                // (75 - 50) * 0.2 = 5.00 dB and progress 30 gives -4.00 dB.
                fdecibal = (progress-50)*decibalPercent;

                decibal.setText(String.format("%.02f", fdecibal) + "dB");

                // Only the first change of a drag finds the player running, so playback stops
                // where the drag began.
                if (ijkvideoview.isPlaying()){
                    ijkvideoview.pause();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playing = ijkvideoview.isPlaying();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Because the model is written only here, the setProgress call in
                // setDecibalSeekbar updates the label and fdecibal but leaves the model's stored
                // value as it was.
                editAudioModel.setCurrentDecibal(fdecibal);
                // Rebuilding the filters restarts the stream, so the position where the drag left
                // the player is sought, and playback starts only if it was playing before the drag.
                pauseTime = ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(mpath, editAudioModel);
                ijkvideoview.seekTo(pauseTime);
                if (playing)
                    ijkvideoview.start();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            editAudioModel = bundle.getParcelable("audio_model");
            if (editAudioModel != null) {
                audioFiles = editAudioModel.getAuri();
                mpath = editAudioModel.getTxtFile();

                // This has to run before any user change, because it sets decibalPercent. Without
                // it every progress would map to 0 dB.
                setDecibalSeekbar(editAudioModel.getCurrentDecibal(), editAudioModel.getMaxDecibal());

                if (audioFiles.size() > 0) {

                    String auri = audioFiles.get(0).getAuri();
                    title = audioFiles.get(0).getTitle();

                    tTitle.setText(title);
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(auri, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    // Playback uses the model's text-file path, while the first file's URI is used
                    // only for the title and cover.
                    ijkvideoview.setAudioPathAndFilters(mpath, editAudioModel);
                    ijkvideoview.start();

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
     * Inverse of the listener's mapping. With current 5 and max 10, the step is 0.2 and progress
     * is 50 + 5 / 0.2 = 75. The cast truncates toward zero.
     */
    public void setDecibalSeekbar(double currentDecibal, double maxDecibal){

        decibalPercent = maxDecibal/50;
        int currentSeekbarState = (int)(50+(currentDecibal/decibalPercent));
        decibal_seekBar.setProgress(currentSeekbarState);
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses playback. onResume does not restart it.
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
