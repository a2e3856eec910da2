/*
 * Hub screen for editing a video model that arrives in the launching intent's extras. The trim,
 * merge, filter, speed and volume rows each start a sub-activity with the model; when one returns
 * RESULT_OK with extras, its model replaces the current one. Rotate, flip and remove-noise change
 * the model in place. The shared playback fields (progress, pauseDuration, currentPosition) go
 * back to zero whenever the model changes, and onResume calls useBundle whenever a model exists,
 * so the preview reloads after each returning sub-activity. A background thread runs ffmpeg's
 * volumedetect on the first clip and writes decibel limits into the model. Save hands the model to
 * SaveFileActivity, and the system back key asks for confirmation before deleting working files.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import synodex.com.audioeditor.AudioEditorApplication;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.SaveFileActivity;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class EditVideoActivity extends VideoBaseActivity {

    private LinearLayout trim_video;
    private LinearLayout merge_video;
    private LinearLayout filters;
    private LinearLayout change_speed;
    private LinearLayout change_volume;
    private LinearLayout rotate_video;
    private LinearLayout flip_video;
    private ImageView back;
    private TextView save;
    private LinearLayout remove_noise;
    private CheckBox removeNoiseCheckBox;

    /**
     * One request code is shared by all five tool sub-activities, so onActivityResult cannot tell
     * which tool returned; it just takes whatever model comes back.
     */
    private final static int REQUEST_CODE = 1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        handler = new Handler();
        mAdView = (AdView) findViewById(R.id.adView);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        trim_video = (LinearLayout) findViewById(R.id.trim_video);
        merge_video = (LinearLayout) findViewById(R.id.merge_video);
        filters = (LinearLayout) findViewById(R.id.filters);
        change_speed = (LinearLayout) findViewById(R.id.change_speed);
        change_volume = (LinearLayout) findViewById(R.id.change_volume);
        rotate_video = (LinearLayout) findViewById(R.id.rotate_video);
        flip_video = (LinearLayout) findViewById(R.id.flip_video);
        time_current = (TextView) findViewById(R.id.time_current);
        end_time = (TextView) findViewById(R.id.time);
        pause = (ImageView) findViewById(R.id.pause);
        back = (ImageView) findViewById(R.id.back);
        save = (TextView) findViewById(R.id.save);
        remove_noise = (LinearLayout) findViewById(R.id.remove_noise);
        removeNoiseCheckBox = (CheckBox) findViewById(R.id.removeNoiseCheckBox);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        trim_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, TrimVideoActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(mainIntent , REQUEST_CODE);
            }
        });

        merge_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, MergeVideoActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(mainIntent , REQUEST_CODE);
            }
        });

        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, ApplyFiltersActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(mainIntent , REQUEST_CODE);
            }
        });

        change_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, ChangeSpeedVideoActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(mainIntent , REQUEST_CODE);
            }
        });

        change_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, ChangeVolumeVideoActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                startActivityForResult(mainIntent , REQUEST_CODE);
            }
        });

        rotate_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation steps 0, 90, 180, 270, then back to 0 rather than 360; only a value of
                // exactly 270 wraps, and any other value has 90 added.
                int rotateAngle = editVideoModel.getRotateVideo();
                if (rotateAngle == 270)
                    editVideoModel.setRotateVideo(0);
                else
                    editVideoModel.setRotateVideo(rotateAngle + 90);
                // Play position is cleared so the preview of the changed model starts from the
                // beginning once useBundle runs.
                progress = 0;
                pauseDuration = 0;
                currentPosition = 0;
                useBundle();
            }
        });

        flip_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip is a plain toggle of the model flag, followed by the same position reset
                // and reload as rotate.
                editVideoModel.setFlipVideo(!editVideoModel.isFlipVideo());
                progress = 0;
                pauseDuration = 0;
                currentPosition = 0;
                useBundle();
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ijkvideoview.isPlaying()) {
                    pause.setBackgroundResource(R.drawable.ic_play_white_24dp);
                    // The position is saved before pausing; the resume branch below calls
                    // setProgress and useBundle with this value still in pauseDuration.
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar counts whole seconds, so the value is scaled to milliseconds for
                // the formatter; progress 75 becomes 75000 ms.
                time_current.setText(StringForTime.stringForTime(progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label follows the thumb while dragging, but playback moves only once, when
                // the touch is released.
                changeProgress(seekBar.getProgress());
            }
        });

        // With no extras editVideoModel is never set here, and onResume then skips useBundle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editVideoModel = extras.getParcelable("video_model");
            videoFiles = editVideoModel.getVuri();
            // Only the first clip's audio is measured, and only when the list has at least one
            // clip.
            if (videoFiles.size() > 0) {
                String videoPath = videoFiles.get(0).getPath();
                GetDecibalValueOfVideo getDecibalValueOfVideo = new GetDecibalValueOfVideo(videoPath);
                // The measurement runs off the UI thread; its result is written into
                // editVideoModel later, from the ffmpeg callback.
                Thread thread = new Thread(getDecibalValueOfVideo);
                thread.start();
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(EditVideoActivity.this, SaveFileActivity.class);
                mainIntent.putExtra("video_model", editVideoModel);
                // The type_video extra is set to true alongside the model; this screen stays open
                // underneath because startActivity is used without a result.
                mainIntent.putExtra("type_video", true);
                startActivity(mainIntent);
            }
        });

        remove_noise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state decides the new value, and the model flag and checkbox are
                // always set together, so they stay in step whichever branch runs.
                if (removeNoiseCheckBox.isChecked()) {
                    editVideoModel.setRemoveNoise(false);
                    removeNoiseCheckBox.setChecked(false);
                } else {
                    editVideoModel.setRemoveNoise(true);
                    removeNoiseCheckBox.setChecked(true);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only once an ad has loaded and hidden if loading fails.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The model is replaced only for RESULT_OK with extras; a cancelled tool leaves both the
        // model and the play position untouched.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    // These resets happen before onResume, which follows this callback and calls
                    // useBundle with the new model.
                    progress = 0;
                    pauseDuration = 0;
                    currentPosition = 0;
                    editVideoModel = data.getParcelableExtra("video_model");
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Position is saved and the timer cancelled only if the video was playing; a paused video
        // keeps the pauseDuration from the pause button.
        if (ijkvideoview != null && ijkvideoview.isPlaying()) {
            pauseDuration = ijkvideoview.getCurrentPosition();
            ijkvideoview.pause();
            cancelTimer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first start and on every return from a sub-activity or SaveFileActivity, so
        // the preview is reloaded each time.
        if (editVideoModel != null)
            useBundle();
    }

    @Override
    public void onBackPressed() {
        // The system back key asks first; the toolbar back button calls finish() directly, with no
        // dialog and no file deletion.
        backPressDialog();
    }

    private void cancel() {
        // Working files are deleted before closing, and super.onBackPressed is used so the close
        // does not re-enter this class's dialog override.
        FileUtils.deleteFilesInDirectory();
        super.onBackPressed();
    }

    private void backPressDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel editing video")
                .setMessage("Are you sure you want to cancel edition of video?")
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

    // Measures the peak volume of the first video with ffmpeg's volumedetect filter
    private class GetDecibalValueOfVideo implements Runnable {
        /**
         * Set in killRunningProcesses, which run calls first, so it is non-null by the time
         * execute is called.
         */
        private FFmpeg ffmpeg;
        private String videoPath;

        private GetDecibalValueOfVideo(String videoPath) {
            this.videoPath = videoPath;
        }

        private void killRunningProcesses() {
            // The FFmpeg instance comes from the application context, and any running command is
            // killed so the execute call below is less likely to hit the already-running
            // exception.
            ffmpeg = FFmpeg.getInstance(AudioEditorApplication.getInstance());
            ffmpeg.killRunningProcesses();
        }

        private void getDecibalValueUsingFFmpeg() {
            try {
                // Arguments: read videoPath, apply the volumedetect audio filter, drop video,
                // subtitle and data streams, and write to the null muxer on "-", so no file is
                // produced and only the statistics appear in the output text.
                List<String> cmds = new ArrayList<>();
                cmds.add("-i");
                cmds.add(videoPath);
                cmds.add("-af");
                cmds.add("volumedetect");
                cmds.add("-vn");
                cmds.add("-sn");
                cmds.add("-dn");
                cmds.add("-f");
                cmds.add("null");
                cmds.add("-");

                String[] command = cmds.toArray(new String[cmds.size()]);

                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {
                        Log.e("FFmpeg", "onStart");
                    }

                    @Override
                    public void onProgress(String message) {
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e("FFmpeg", "onFailure");
                        Log.e("Message", message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        Log.e("FFmpeg", "onSuccess");
                        try {
                            // Takes the text after the first "max_volume:" and before the next
                            // "dB"; "max_volume: -12.7 dB" gives "-12.7", which the int cast
                            // truncates toward zero to -12. If the marker is missing, the array
                            // index throws and the catch below leaves the model unchanged.
                            String res = message.split("max_volume:")[1];
                            String maxVolumeStr = res.split("dB")[0].trim();
                            int maxVolume = (int)Double.parseDouble(maxVolumeStr);
                            // Quieter than -5 dB stores the negated peak as the maximum (-12 gives
                            // 12); a peak of -5 or louder, such as -3 or 0, stores 5. The current
                            // value becomes 0 in both cases.
                            if (maxVolume < -5) {
                                editVideoModel.setCurrentDecibal(0);
                                editVideoModel.setMaxDecibal(-maxVolume);
                            } else {
                                editVideoModel.setCurrentDecibal(0);
                                editVideoModel.setMaxDecibal(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The full output is logged in 2048-character slices so long text is not
                        // cut off by the log's per-entry limit; 5000 characters print as 0–2048,
                        // 2048–4096 and 4096–5000.
                        for (int i = 0; i < message.length(); i += 2048)
                            Log.e("Message", message.substring(i, Math.min(message.length(), i + 2048)));
                    }

                    @Override
                    public void onFinish() {
                        Log.e("FFmpeg", "onFinish");
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // If a command is still running, no measurement happens and the model keeps
                // whatever decibel values it already had.
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // The kill must come first, because it is also what assigns the ffmpeg field used by
            // the execute call.
            killRunningProcesses();
            getDecibalValueUsingFFmpeg();
        }
    }
}
