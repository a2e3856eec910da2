/*
 * Lets the user choose a target bitrate as a percentage of the first file's own bitrate and
 * returns it inside the EditAudioModel. onCreate reads the model and gets the source bitrate for
 * the first file's URI through URIUtils. It restores the bar from any bitrate already in the
 * model, shows the title and cover, and plays the model's text-file path with its filters. Every
 * bar change writes the scaled bitrate straight into the model, and the player is not reloaded.
 * Done returns the model with RESULT_OK; close finishes without setting a result.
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
import synodex.com.audioeditor.utils.URIUtils;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CompressAudioActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private IjkVideoView ijkvideoview;
    private SeekBar bitrates_seekBar;
    private TextView bitrates, tTitle;
    private ArrayList<AudioFile> audioFiles;
    private ImageView cover_image;
    private ImageView close, done;
    private String title;

    private AudioControllerView audioControllerView;
    private EditAudioModel editAudioModel;

    private com.google.android.gms.ads.AdView mAdView;
    private String path;
    /**
     * Bitrate of the source file as reported by URIUtils, shown in kb/s. It is the 100 percent
     * point of the bar and stays 0 until it is read in onCreate.
     */
    private int tbitrates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_audio);
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        /////Add Controllers////
        this.audioControllerView = new AudioControllerView(this, false);

        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        bitrates_seekBar = (SeekBar) findViewById(R.id.bitrates_seekBar);
        bitrates = (TextView) findViewById(R.id.bitrates);
        tTitle = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        done = (ImageView) findViewById(R.id.done);

        bitrates_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The multiplication comes before the integer division, so with tbitrates 320,
                // progress 50 gives 16000 / 100 = 160 and progress 33 gives 10560 / 100 = 105.
                int cbitrates = tbitrates*progress/100;

                bitrates.setText(cbitrates+" kb/s");

                // There is no release step, so every change, including the restoring setProgress
                // in onCreate, updates the model at once.
                editAudioModel.setBitrates(cbitrates);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            editAudioModel = bundle.getParcelable("audio_model");
            if (editAudioModel != null) {
                audioFiles = editAudioModel.getAuri();
                // With an empty list nothing is played and the model's bitrate is left untouched.
                if (audioFiles.size() > 0) {

                    path = audioFiles.get(0).getAuri();
                    title = audioFiles.get(0).getTitle();
                    tbitrates = URIUtils.getBitrates(getApplicationContext(), path);
                    // A stored bitrate of 0 means none has been chosen yet. The label then shows
                    // the source rate and the bar keeps its layout position.
                    if (editAudioModel.getBitrates() != 0){
                        bitrates.setText(editAudioModel.getBitrates()+" kb/s");
                        // Stored 160 with source 320 gives 16000 / 320 = 50 percent. Truncation
                        // can move the value: stored 100 gives 31 percent, and the listener then
                        // rewrites the model and label as 320 * 31 / 100 = 99. This division needs
                        // a nonzero tbitrates.
                        bitrates_seekBar.setProgress(editAudioModel.getBitrates()*100/tbitrates);

                    }else{
                        bitrates.setText(tbitrates+" kb/s");
                    }

                    tTitle.setText(title);
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    // The preview plays the model's text-file path with its filters, while the
                    // first file's URI supplies only the bitrate, title and cover.
                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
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

    @Override
    public void onPause() {
        // Leaving the screen pauses playback, and onResume leaves it paused.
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
