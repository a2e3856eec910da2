/*
 * Lets the user pick one of six output audio formats for the edit model that arrives under
 * "video_model", with a video player and seek bar on the same screen. Tapping a format row writes
 * that format into the model, and selectView then resets the radio buttons from the model, so the
 * model rather than the buttons holds the choice. The next button hands the changed model back to
 * the caller as an activity result, while the back arrow finishes without one. The player views,
 * handler and playback helpers are inherited from VideoBaseActivity, and the banner ad is shown
 * only once it loads.
 */
package synodex.com.audioeditor.view.activity.videoToAudio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class ChangeFormat extends VideoBaseActivity {

    private ImageView back;
    private TextView next;
    private LinearLayout mp3, wav, flac, m4a, aac, opus;
    private RadioButton rmp3, rwav, rflac, rm4a, raac, ropus;
    private TextView tTitle;
    private String title;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_format);

        // The inherited handler is assigned first, ahead of the listeners and the useBundle call
        // further down this method.
        handler = new Handler();

        mAdView = findViewById(R.id.adView);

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

        // These player views fill fields inherited from VideoBaseActivity, not fields declared in
        // this class.
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        pause = (ImageView) findViewById(R.id.pause);
        end_time = (TextView) findViewById(R.id.time);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // keeps its own copy of the model and any format picked here is dropped.
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The model goes back under the same "video_model" key it arrived with, and the
                // caller only reads it when the result is RESULT_OK.
                intent.putExtra("video_model", editVideoModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mp3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard ignores a tap on the format that is already selected, so the model is
                // not rewritten and selectView does not run again. The five rows below follow the
                // same pattern.
                if (!rmp3.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.MP3);
                    selectView();
                }
            }
        });

        wav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!rwav.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.WAV);
                    selectView();
                }
            }
        });

        flac.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!rflac.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.FLAC);
                    selectView();
                }
            }
        });

        m4a.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!rm4a.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.M4A);
                    selectView();
                }
            }
        });

        aac.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!raac.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.AAC);
                    selectView();
                }
            }
        });

        opus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ropus.isChecked()) {
                    editVideoModel.setFormat(Constant.FORMAT.OPUS);
                    selectView();
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the player is running, the icon changes to play and the current position is
                // saved in pauseDuration before pausing. Otherwise the pause icon is set and the
                // inherited setProgress and useBundle are called, in that order.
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
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only when the finger lifts, so dragging moves the time label
                // but not the playback position.
                changeProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress unit is multiplied by 1000 before formatting, so progress 75 is
                // passed as 75000. fromUser is ignored, so the label also changes when progress is
                // set by code.
                time_current.setText(StringForTime.stringForTime(progress * 1000));
            }
        });

        Bundle b = getIntent().getExtras();
        // With no extras nothing is loaded, selectView never runs, and no format radio starts
        // checked.
        if (b != null) {
            editVideoModel = b.getParcelable("video_model");
            videoFiles = editVideoModel.getVuri();
            // An empty video list leaves the title view as it was laid out.
            if (videoFiles.size() > 0) {
                title = videoFiles.get(0).getTitle();
                tTitle.setText(title);
            }
            useBundle();
            // This runs after the model is read, so the radio for the model's stored format starts
            // checked.
            selectView();
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad view becomes visible only after a successful load and is set to GONE on
                // failure, so a failed request takes no layout space.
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
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Checks the radio for the model's current format and unchecks the other five, so the buttons
     * behave as one group even though each is set by hand. For example, after
     * setFormat(Constant.FORMAT.WAV) only rwav ends up checked. A format that matches none of the
     * six cases leaves every button as it was.
     */
    private void selectView() {
        switch (editVideoModel.getFormat()) {
            case Constant.FORMAT.MP3:
                rmp3.setChecked(true);
                rwav.setChecked(false);
                rflac.setChecked(false);
                rm4a.setChecked(false);
                raac.setChecked(false);
                ropus.setChecked(false);
                break;
            case Constant.FORMAT.WAV:
                rmp3.setChecked(false);
                rwav.setChecked(true);
                rflac.setChecked(false);
                rm4a.setChecked(false);
                raac.setChecked(false);
                ropus.setChecked(false);
                break;
            case Constant.FORMAT.FLAC:
                rmp3.setChecked(false);
                rwav.setChecked(false);
                rflac.setChecked(true);
                rm4a.setChecked(false);
                raac.setChecked(false);
                ropus.setChecked(false);
                break;
            case Constant.FORMAT.M4A:
                rmp3.setChecked(false);
                rwav.setChecked(false);
                rflac.setChecked(false);
                rm4a.setChecked(true);
                raac.setChecked(false);
                ropus.setChecked(false);
                break;
            case Constant.FORMAT.AAC:
                rmp3.setChecked(false);
                rwav.setChecked(false);
                rflac.setChecked(false);
                rm4a.setChecked(false);
                raac.setChecked(true);
                ropus.setChecked(false);
                break;
            case Constant.FORMAT.OPUS:
                rmp3.setChecked(false);
                rwav.setChecked(false);
                rflac.setChecked(false);
                rm4a.setChecked(false);
                raac.setChecked(false);
                ropus.setChecked(true);
                break;
        }
    }

    @Override
    public void onPause() {
        if (ijkvideoview != null) {
            // resume records whether the player was running when the activity left the foreground,
            // so a video the user paused stays paused when the activity returns.
            resume = ijkvideoview.isPlaying();
            if (resume) {
                ijkvideoview.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ijkvideoview != null && resume) {
            // Playback restarts on resume only if onPause found it playing.
            ijkvideoview.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key deletes from storage every file whose path is in the model's video
        // list, skipping null paths and ignoring the result of each delete. The on-screen back
        // arrow only finishes and deletes nothing.
        for (int i = 0; i < videoFiles.size(); i++) {
            String path = videoFiles.get(i).getPath();
            if (path != null) {
                File file = new File(path);
                file.delete();
            }
        }
        super.onBackPressed();
    }
}
