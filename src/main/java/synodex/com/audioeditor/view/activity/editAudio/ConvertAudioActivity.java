/*
 * Lets the user pick the output audio format for an edit session while previewing the audio. The
 * EditAudioModel arrives under the "audio_model" extra, and the radio button matching its current
 * format is checked. Each tap on a different format row rewrites the format on that same model.
 * The first AudioFile in the model supplies the title, the cover image and the playback source,
 * and the player also receives the model's text file and the model itself. Next returns the
 * changed model with RESULT_OK, while back finishes with no result, so the caller keeps its own
 * copy.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ConvertAudioActivity extends BaseActivity {
    private AdView mAdView;

    private IjkVideoView ijkvideoview;
    private ArrayList<AudioFile> audioFiles;
    /**
     * Assigned only when the launching intent carries the "audio_model" parcelable. The six format
     * handlers mutate this object, and next returns it, so every format change the caller sees
     * goes through this field.
     */
    private EditAudioModel editAudioModel;
    private String path, title;

    private TextView tTitle, next;
    private FrameLayout frameLayout;
    private AudioControllerView audioControllerView;
    private ImageView cover_image, back;
    /**
     * Each row pairs with the RadioButton of the same format below. The row click handlers keep
     * exactly one of those buttons checked by setting all six by hand.
     */
    private LinearLayout mp3, wav, flac, m4a, aac, opus;
    private RadioButton rmp3, rwav, rflac, rm4a, raac, ropus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so these window calls must stay
        // ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_convert_audio);
        mAdView = (AdView) findViewById(R.id.adView);
        // Created up front but attached to the player only in onPrepared. Until the media is
        // prepared, no playback controls appear in the frame.
        audioControllerView = new AudioControllerView(this, false);
        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        mp3 = (LinearLayout) findViewById(R.id.mp3);
        wav = (LinearLayout) findViewById(R.id.wav);
        flac = (LinearLayout) findViewById(R.id.flac);
        m4a = (LinearLayout) findViewById(R.id.m4a);
        aac = (LinearLayout) findViewById(R.id.aac);
        opus = (LinearLayout) findViewById(R.id.opus);
        rmp3 = (RadioButton) findViewById(R.id.r_mp3);
        rwav = (RadioButton) findViewById(R.id.r_wav);
        rflac = (RadioButton) findViewById(R.id.r_flac);
        rm4a = (RadioButton) findViewById(R.id.r_m4a);
        raac = (RadioButton) findViewById(R.id.r_aac);
        ropus = (RadioButton) findViewById(R.id.r_opus);
        tTitle = (TextView) findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Uses the same "audio_model" key that EditAudioActivity reads in
                // onActivityResult. Only this button sets RESULT_OK, so a format change is kept
                // only if the user leaves through next.
                intent.putExtra("audio_model", editAudioModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row of the format that is already selected does nothing. Otherwise
                // all six buttons are set so that only this one stays checked, and the model's
                // format becomes MP3. For example, with WAV selected, a tap here unchecks WAV,
                // checks MP3 and stores Constant.FORMAT.MP3. The five handlers below follow the
                // same pattern for their own format.
                if(!rmp3.isChecked()){
                    rmp3.setChecked(true);
                    rwav.setChecked(false);
                    rflac.setChecked(false);
                    rm4a.setChecked(false);
                    raac.setChecked(false);
                    ropus.setChecked(false);
                    editAudioModel.setFormat(Constant.FORMAT.MP3);
                }
            }
        });
        wav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!rwav.isChecked()){
                    rmp3.setChecked(false);
                    rwav.setChecked(true);
                    rflac.setChecked(false);
                    rm4a.setChecked(false);
                    raac.setChecked(false);
                    ropus.setChecked(false);
                    editAudioModel.setFormat(Constant.FORMAT.WAV);
                }
            }
        });
        flac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!rflac.isChecked()){
                    rmp3.setChecked(false);
                    rwav.setChecked(false);
                    rflac.setChecked(true);
                    rm4a.setChecked(false);
                    raac.setChecked(false);
                    ropus.setChecked(false);
                    editAudioModel.setFormat(Constant.FORMAT.FLAC);
                }
            }
        });
        m4a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!rm4a.isChecked()){
                    rmp3.setChecked(false);
                    rwav.setChecked(false);
                    rflac.setChecked(false);
                    rm4a.setChecked(true);
                    raac.setChecked(false);
                    ropus.setChecked(false);
                    editAudioModel.setFormat(Constant.FORMAT.M4A);
                }
            }
        });
        aac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!raac.isChecked()){
                    rmp3.setChecked(false);
                    rwav.setChecked(false);
                    rflac.setChecked(false);
                    rm4a.setChecked(false);
                    raac.setChecked(true);
                    ropus.setChecked(false);
                    editAudioModel.setFormat(Constant.FORMAT.AAC);
                }
            }
        });
        opus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ropus.isChecked()){
                    rmp3.setChecked(false);
                    rwav.setChecked(false);
                    rflac.setChecked(false);
                    rm4a.setChecked(false);
                    raac.setChecked(false);
                    ropus.setChecked(true);
                    editAudioModel.setFormat(Constant.FORMAT.OPUS);
                }
            }
        });

        // The click listeners above are registered before the model is read. They only fire on
        // later user taps, by which point editAudioModel has been set if the intent supplied it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editAudioModel = extras.getParcelable("audio_model");
            if (editAudioModel != null) {
                audioFiles = editAudioModel.getAuri();
                // Done before the file check, so the current format is shown even when the model
                // holds no audio files.
                setFormat(editAudioModel.getFormat());
                // With an empty file list there is no title, cover or preview, but format
                // selection and next still work on the model.
                if (audioFiles.size() > 0) {
                    path = audioFiles.get(0).getAuri();
                    title = audioFiles.get(0).getTitle();
                    tTitle.setText(title);
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);
                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(),editAudioModel);
                    ijkvideoview.start();
                    // The controller view goes into the frame only once the player reports
                    // prepared, so the controls are bound to loaded media.
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
            }
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner is shown only after an ad loads and is hidden on failure; the remaining
        // callbacks do nothing beyond the superclass.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            mAdView.setVisibility(View.VISIBLE);
        }

            @Override
            public void onAdFailedToLoad(int i) {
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
     * Checks only the button matching the given Constant.FORMAT value and leaves the others
     * untouched. A value outside the six cases changes nothing.
     */
    private void setFormat(int format){
        switch (format){
            case Constant.FORMAT.MP3:
                rmp3.setChecked(true);
                break;
            case Constant.FORMAT.WAV:
                rwav.setChecked(true);
                break;
            case Constant.FORMAT.FLAC:
                rflac.setChecked(true);
                break;
            case Constant.FORMAT.M4A:
                rm4a.setChecked(true);
                break;
            case Constant.FORMAT.AAC:
                raac.setChecked(true);
                break;
            case Constant.FORMAT.OPUS:
                ropus.setChecked(true);
                break;
        }
    }

    /**
     * Stops the preview when the screen is left. No position is kept here, and onResume does not
     * restart playback.
     */
    @Override
    public void onPause() {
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
