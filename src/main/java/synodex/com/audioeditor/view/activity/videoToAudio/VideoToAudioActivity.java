/*
 * Acts as the hub for video edits: it holds the current EditVideoModel, received under
 * "video_model", and sends it to trim, merge, speed, volume and format screens with
 * startActivityForResult. When an editor returns RESULT_OK with extras, its model replaces the one
 * held here. onResume, which Android calls after onActivityResult, then passes that model to the
 * inherited useBundle. The next button passes the model on to SaveFileActivity without waiting for
 * a result, and the system back key asks for confirmation before deleting files through FileUtils.
 */
package synodex.com.audioeditor.view.activity.videoToAudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.SaveFileActivity;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.view.activity.editVideo.ChangeSpeedVideoActivity;
import synodex.com.audioeditor.view.activity.editVideo.ChangeVolumeVideoActivity;
import synodex.com.audioeditor.view.activity.editVideo.MergeVideoActivity;
import synodex.com.audioeditor.view.activity.editVideo.TrimVideoActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class VideoToAudioActivity extends VideoBaseActivity {

    /**
     * All five editors share this one request code, so onActivityResult cannot tell which editor
     * answered and treats every result the same way.
     */
    private static final int REQUEST_CODE = 1;

    private ImageView back;
    private TextView next;
    private LinearLayout trim_video, merge_video, change_speed, change_volume, change_format;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);

        handler = new Handler();

        mAdView = findViewById(R.id.adView);

        back = findViewById(R.id.back);
        next = findViewById(R.id.next);

        trim_video = findViewById(R.id.trim_video);
        merge_video = findViewById(R.id.merge_video);
        change_speed = findViewById(R.id.change_speed);
        change_volume = findViewById(R.id.change_volume);
        change_format = findViewById(R.id.change_format);

        ijkvideoview = findViewById(R.id.ijkvideoview);
        pause = findViewById(R.id.pause);
        end_time = findViewById(R.id.time);
        time_current = findViewById(R.id.time_current);
        mediacontroller_progress = findViewById(R.id.mediacontroller_progress);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back arrow finishes at once, skipping the confirmation dialog and
                // the file cleanup that the system back key triggers.
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving uses a plain startActivity, so no result comes back and this screen stays
                // on the stack beneath SaveFileActivity.
                Intent myIntent = new Intent(VideoToAudioActivity.this, SaveFileActivity.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivity(myIntent);
            }
        });

        trim_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each editor receives the model as the last accepted edit left it, so edits build
                // on one another.
                Intent myIntent = new Intent(VideoToAudioActivity.this, TrimVideoActivity.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(myIntent, REQUEST_CODE);
            }
        });

        merge_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(VideoToAudioActivity.this, MergeVideoActivity.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(myIntent, REQUEST_CODE);
            }
        });

        change_speed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(VideoToAudioActivity.this, ChangeSpeedVideoActivity.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(myIntent, REQUEST_CODE);
            }
        });

        change_volume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(VideoToAudioActivity.this, ChangeVolumeVideoActivity.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(myIntent, REQUEST_CODE);
            }
        });

        change_format.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(VideoToAudioActivity.this, ChangeFormat.class);
                myIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(myIntent, REQUEST_CODE);
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playing toggles to paused with the position saved in pauseDuration, while paused
                // toggles to the pause icon followed by the inherited setProgress and useBundle
                // calls.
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
                // The player seeks only when the drag ends.
                changeProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is multiplied by 1000 before formatting, so a value of 12 is passed as
                // 12000.
                time_current.setText(StringForTime.stringForTime(progress * 1000));
            }
        });

        Bundle b = getIntent().getExtras();
        // With no extras or no model, videoFiles stays unset and onResume skips useBundle.
        if (b != null) {
            editVideoModel = b.getParcelable("video_model");
            if (editVideoModel != null) {
                videoFiles = editVideoModel.getVuri();
            }
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad takes layout space only after it loads, and it is hidden again if the
                // request fails.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK counts. ChangeFormat's back arrow, for example,
        // finishes without a result, so the model held here is kept.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    // The returned model replaces the held one entirely, and onResume runs next
                    // and hands it to useBundle.
                    editVideoModel = data.getParcelableExtra("video_model");
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (ijkvideoview != null) {
            if (ijkvideoview.isPlaying()) {
                // Only the position is saved and no resume flag is kept, so on return playback is
                // left to useBundle in onResume rather than to restarting the player.
                pauseDuration = ijkvideoview.getCurrentPosition();
                ijkvideoview.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first start and after every return from an editor, so useBundle always
        // receives the most recently accepted model.
        if (editVideoModel != null) {
            useBundle();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is intercepted so the user must confirm before the edit is thrown
        // away.
        backPressDialog();
    }

    /**
     * Files are deleted first, then super.onBackPressed is called directly because this class's
     * own onBackPressed would open the dialog again.
     */
    private void cancel() {
        FileUtils.deleteFilesInDirectory();
        super.onBackPressed();
    }

    private void backPressDialog() {
        // Yes leads to cancel, while No only dismisses the dialog and leaves the activity and its
        // files untouched.
        new AlertDialog.Builder(this)
                .setTitle("Cancel editing")
                .setMessage("Are you sure you want to cancel edition?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
