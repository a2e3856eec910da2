/*
 * Acts as the hub of an audio edit session and owns one EditAudioModel. Each edit row (trim,
 * merge, convert, speed, compress, split, volume) opens a sub-screen with that model through
 * startActivityForResult, and a returned model replaces the held one. On every resume the model is
 * written out through FileUtils, and after 100 ms the preview player is reloaded from the first
 * audio file at the position saved in onPause. On creation a background Runnable runs FFmpeg
 * volumedetect on the first file and stores derived decibel values on the model. Save hands the
 * model to SaveFileActivity; back asks for confirmation, then deletes working files through
 * FileUtils before leaving.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.activity.SaveFileActivity;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EditAudioActivity extends BaseActivity {

    private LinearLayout trim_audio, merge_audio, convert_audio, change_speed, compress_audio, split_audio, change_volume, remove_noise;
    private TextView save;
    /**
     * One request code is shared by all seven edit screens. onActivityResult does not need to tell
     * them apart because each returns the whole model.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * The current state of the session. It is replaced by results from the edit screens, flipped
     * by the noise row, and written to by the FFmpeg callback, which writes to whatever object the
     * field holds when the callback runs.
     */
    private EditAudioModel editAudioModel;

    private IjkVideoView ijkvideoview;
    private AudioControllerView audioControllerView;
    private FrameLayout frameLayout;
    private String path;
    private ImageView cover_image;

    private AdView mAdView;
    private Handler handler;
    /**
     * Holds the player position captured in onPause and is fed to seekTo on the next resume. It is
     * reset to 0 when playback completes, so a finished track restarts from the beginning.
     */
    private int pauseDuration;
    private CheckBox removeNoiseCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_audio);
        handler = new Handler();
        mAdView = (AdView) findViewById(R.id.adView);
        audioControllerView = new AudioControllerView(this, false);
        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        trim_audio = (LinearLayout) findViewById(R.id.trim_audio);
        merge_audio = (LinearLayout) findViewById(R.id.merge_audio);
        convert_audio = (LinearLayout) findViewById(R.id.convert_audio);
        change_speed = (LinearLayout) findViewById(R.id.change_speed);
        compress_audio = (LinearLayout) findViewById(R.id.compress_audio);
        split_audio = (LinearLayout) findViewById(R.id.split_audio);
        change_volume = (LinearLayout) findViewById(R.id.change_volume);
        remove_noise = (LinearLayout) findViewById(R.id.remove_noise);
        removeNoiseCheckBox = (CheckBox) findViewById(R.id.removeNoiseCheckBox);
        save = (TextView) findViewById(R.id.save);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editAudioModel = extras.getParcelable("audio_model");
            // The decibel scan reads getPath of the first AudioFile, while preview playback uses
            // getAuri. This step expects the model to hold at least one file.
            String audioPath = editAudioModel.getAuri().get(0).getPath();
            GetDecibalValueOfAudio getDecibalValueOfAudio = new GetDecibalValueOfAudio(audioPath);
            // FFmpeg is started from a separate thread. A model handed to an edit screen before
            // the scan finishes does not yet carry the decibel values.
            new Thread(getDecibalValueOfAudio).start();
        }

        // Each edit row sends the current model, and the edited copy comes back through
        // onActivityResult.
        trim_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, TrimAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        merge_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, MergeAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        convert_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, ConvertAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        change_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, ChangeSpeedAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        compress_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, CompressAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        split_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, SplitAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        change_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, ChangeVolumeAudioActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // Started without a request code, so nothing SaveFileActivity does flows back into
        // editAudioModel here.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditAudioActivity.this, SaveFileActivity.class);
                intent.putExtra("audio_model", editAudioModel);
                startActivity(intent);
            }
        });
        remove_noise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state decides which way to flip, and the checkbox and the model
                // flag are always changed together so they stay in step.
                if (removeNoiseCheckBox.isChecked()) {
                    editAudioModel.setRemoveNoise(false);
                    removeNoiseCheckBox.setChecked(false);
                } else {
                    editAudioModel.setRemoveNoise(true);
                    removeNoiseCheckBox.setChecked(true);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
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
     * Runs on every resume while a model exists, writing the model through FileUtils before the
     * delayed reload. The reload runs 100 ms later on the main-thread handler, and onDestroy
     * cancels it if still pending.
     */
    public void useBundle() {
        FileUtils.audioModelToFile(getApplicationContext(), editAudioModel);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<AudioFile> aUri = editAudioModel.getAuri();
                // With no audio files the model is still written out, but the cover and player are
                // left as they were.
                if (aUri.size() > 0) {
                    path = aUri.get(0).getAuri();
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);
                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
                    // Seeking before start resumes at the position saved in onPause. For example,
                    // a pause at 42000 resumes there, while a track that completed starts at 0.
                    ijkvideoview.seekTo(pauseDuration);
                    ijkvideoview.start();
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                    ijkvideoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer iMediaPlayer) {
                            pauseDuration = 0;
                        }
                    });
                }
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit screen that finishes without setResult, such as the back button of
        // ConvertAudioActivity, yields RESULT_CANCELED, and the held model stays unchanged.
        // Android delivers this before onResume, so the following useBundle already works with the
        // returned model.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data.getExtras() != null) {
            editAudioModel = data.getParcelableExtra("audio_model");
        }
    }

    @Override
    public void onPause() {
        // The position is captured only while playing. If the user had paused the preview, the
        // value saved earlier is kept.
        if (ijkvideoview != null && ijkvideoview.isPlaying()) {
            pauseDuration = ijkvideoview.getCurrentPosition();
            ijkvideoview.pause();
        }
        super.onPause();
    }

    /**
     * Also runs right after onCreate. The first preview therefore starts here with pauseDuration
     * still 0, not in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (editAudioModel != null) {
            useBundle();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed reload so it cannot touch the player or views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        ijkvideoview.stopPlayback();
        mAdView.destroy();
    }

    @Override
    public void onBackPressed() {
        // The system back action is replaced by a confirmation dialog. Only its positive button
        // leads to cancel.
        backPressDialog();
    }

    private void cancel() {
        // Deletes the working files before super.onBackPressed finishes the activity. Choosing no
        // in the dialog just dismisses it and keeps the session and its files.
        FileUtils.deleteFilesInDirectory();
        super.onBackPressed();
    }

    private void backPressDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel editing audio")
                .setMessage("Are you sure you want to cancel edition of audio?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancel();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs on a plain Thread started in onCreate. It measures the loudness of one file and stores
     * the result on the activity's model through the FFmpeg success callback.
     */
    private class GetDecibalValueOfAudio implements Runnable {
        private String audioPath;
        private FFmpeg ffmpeg;

        private GetDecibalValueOfAudio(String audioPath) {
            this.audioPath = audioPath;
        }

        /**
         * Fetches the FFmpeg singleton into the field that getDecibalValueUsingFFmpeg then uses,
         * and kills any process already running. Skipping this would leave ffmpeg unset and risk
         * FFmpegCommandAlreadyRunningException from execute.
         */
        private void killRunningProcesses() {
            ffmpeg = FFmpeg.getInstance(AudioEditorApplication.getInstance());
            ffmpeg.killRunningProcesses();
        }

        private void getDecibalValueUsingFFmpeg() {
            try {
                List<String> cmds = new ArrayList<>();
                cmds.add("-i");
                cmds.add(audioPath);
                cmds.add("-af");
                cmds.add("volumedetect");
                cmds.add("-vn");
                cmds.add("-sn");
                cmds.add("-dn");
                cmds.add("-f");
                cmds.add("null");
                cmds.add("-");
                // The command amounts to: ffmpeg -i path -af volumedetect -vn -sn -dn -f null -.
                // It decodes only the audio, runs the volumedetect filter, and discards the
                // output; the needed numbers appear in the log text passed to onSuccess.
                String[] command = cmds.toArray(new String[cmds.size()]);
                ffmpeg.execute(command,new ExecuteBinaryResponseHandler() {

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

                            // The text after "max_volume:" is taken up to "dB" and parsed. For
                            // example, "max_volume: -12.3 dB" gives "-12.3", and the int cast
                            // truncates that to -12. If the marker is missing, the index fails,
                            // the catch logs it, and the model is left unchanged.
                            String data = message.split("max_volume:")[1].split("dB")[0];
                            data = data.trim();
                            int numb = (int) Double.parseDouble(data);
                            // The value is a peak at or below 0 dB. Anything quieter than -5
                            // stores its magnitude as the max decibel, so -12 stores 12. A louder
                            // peak such as -3 falls to the else branch and stores 5. The current
                            // decibel is set to 0 in both branches.
                            if (numb < -5) {
                                editAudioModel.setCurrentDecibal(0);
                                editAudioModel.setMaxDecibal(-numb);
                            } else {
                                editAudioModel.setCurrentDecibal(0);
                                editAudioModel.setMaxDecibal(5);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Log the full output in chunks to stay under the logcat line limit
                        for (int i = 0; i < message.length(); i += 2048) {
                            Log.e("Message", message.substring(i, Math.min(message.length(), i + 2048)));
                        }
                    }

                    public void onFinish() {
                        Log.e("FFmpeg", "onFinish");
                    }

                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // The kill step must come first because it also assigns the ffmpeg field used to
            // execute the command.
            killRunningProcesses();
            getDecibalValueUsingFFmpeg();
        }
    }
}
