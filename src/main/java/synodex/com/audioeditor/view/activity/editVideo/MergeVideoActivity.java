/*
 * Lets the user build the list of clips to merge: clips are added through the system content
 * picker and removed through the adapter's delete callback, and Next returns the model to the
 * caller with RESULT_OK. A picked URI is copied to a local path by CopyResumeAsyncTask while a
 * progress dialog shows. copiedFile then reads the clip's duration, name, extension, audio track
 * and frame size, appends a VideoFile, and raises the model's resolution to the largest width and
 * height seen. Every change sets videoFiles back into the model and refreshes the list and
 * preview. Back finishes without a result, so the caller keeps its previous model.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.backgroundtask.CopyResumeAsyncTask;
import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.delegate.FileCopied;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.utils.URIUtils;
import synodex.com.audioeditor.utils.VideoUtils;
import synodex.com.audioeditor.view.activity.VideoBaseActivity;
import synodex.com.audioeditor.view.adapter.MergeVideoListAdapter;
import synodex.com.audioeditor.view.custom.MaxHeightListview;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class MergeVideoActivity extends VideoBaseActivity implements AudioListener, FileCopied {
    private ImageView back;
    private TextView next;
    private LinearLayout addAudio;
    private MaxHeightListview listView;
    private MergeVideoListAdapter adapter;
    /**
     * Request code for the picker; onActivityResult reacts to this code only, and cancelled picks
     * do nothing.
     */
    private static final int videoPicker = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge_video);
        handler = new Handler();
        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        addAudio = (LinearLayout) findViewById(R.id.addAudio);
        listView = (MaxHeightListview) findViewById(R.id.listView);
        pause = (ImageView) findViewById(R.id.pause);
        end_time = (TextView) findViewById(R.id.time);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        // The clip list is capped at a fraction of screen height: 1920 px / 5.4 = 355.5, truncated
        // to 355 px.
        listView.setMaxHeight((int) (height / 5.4));

        addAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFilePicker();
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                time_current.setText(StringForTime.stringForTime(progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                changeProgress(seekBar.getProgress());
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editVideoModel = extras.getParcelable("video_model");
            if (editVideoModel != null) {
                videoFiles = editVideoModel.getVuri();
                // The adapter is given the videoFiles list and this activity as listener;
                // updateMediaList calls notifyDataSetChanged after each change to that list.
                adapter = new MergeVideoListAdapter(videoFiles, getApplicationContext(), this);
                listView.setAdapter(adapter);
                // The preview starts only when a model was passed in.
                useBundle();
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // EditVideoActivity clears its play position when it receives this model.
                returnIntent.putExtra("video_model", editVideoModel);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    public void videoFilePicker() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which the
        // copy task needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), videoPicker);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no app can handle the content picker intent.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == videoPicker) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    String fileName = URIUtils.getFileName(uri, getApplicationContext());
                    // The progress dialog stays up until copiedFile hides it once the background
                    // copy ends.
                    String newPath = FileUtils.generateSampleFilePath(this, uri);
                    showProgressDialog();
                    CopyResumeAsyncTask doBackgroundTask = new CopyResumeAsyncTask(this, fileName, uri, newPath, this, false);
                    doBackgroundTask.execute();
                }
            }
        }
    }

    @Override
    public void deleteAudio(int position) {
        // At least one clip must remain, so the removal applies only while the list holds more
        // than one.
        if (videoFiles.size() > 1) {
            videoFiles.remove(position);
            editVideoModel.setVuri(videoFiles);
            updateMediaList();
        } else
            Toast.makeText(getApplicationContext(), "Cannot Remove All Music", Toast.LENGTH_LONG).show();
    }

    public void updateMediaList() {
        adapter.notifyDataSetChanged();
        useBundle();
    }

    @Override
    public void onPause() {
        // Only whether playback was running is remembered, not the position, so onResume restarts
        // playback only if it was running before.
        resume = ijkvideoview != null && ijkvideoview.isPlaying();
        if (resume) {
            ijkvideoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resume) {
            ijkvideoview.start();
        }
    }

    @Override
    public void copiedFile(String filePath, String originalFileName, boolean audioFile) {
        // The dialog shown before the copy is dismissed first, on every completed copy.
        hideProgressDialog();
        File file = new File(filePath);
        Uri videoUri = Uri.fromFile(file);
        if (!audioFile)
            addVideo(originalFileName, filePath, videoUri);
    }

    private void addVideo(String originalFileName, String filePath, Uri videoUri) {
        int duration = URIUtils.getDuration(getApplicationContext(), videoUri);
        String name = "";
        String extension = "";

        if (!TextUtils.isEmpty(originalFileName)) {
            // The name is split at the last dot: "clip.final.mp4" gives "clip.final" and ".mp4";
            // with no dot the whole name is kept and the extension is empty; an empty name leaves
            // both empty.
            if (originalFileName.lastIndexOf(".") == -1) {
                name = originalFileName;
                extension = "";
            } else {
                name = originalFileName.substring(0, originalFileName.lastIndexOf("."));
                extension = originalFileName.substring(originalFileName.lastIndexOf("."));
            }
        }

        // A content URI is built with the authority packageName + ".provider" and stored as text
        // in the VideoFile, next to the plain file path.
        Uri vuri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(filePath));
        boolean isVideoHaveAudioTrack = VideoUtils.isVideoHaveAudioTrack(filePath);
        // In video-to-audio mode, a clip with no audio track is rejected before anything is added
        // to the list or model.
        if (editVideoModel.isVideoToAudio() && isVideoHaveAudioTrack == false) {
            Toast.makeText(getApplicationContext(), "Audio does not exist in video", Toast.LENGTH_LONG).show();
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Width and height come from the copied file's metadata and are parsed as integers.
        retriever.setDataSource(filePath);
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoFiles.add(new VideoFile(vuri.toString(), filePath, name, extension, 0, duration, isVideoHaveAudioTrack, width, height));

        // Width and height are maximised separately, so clips of 1280x720 and 720x1280 give a
        // model resolution of 1280x1280.
        if (width > editVideoModel.getResolutionX()) {
            editVideoModel.setResolutionX(width);
        }
        if (height > editVideoModel.getResolutionY()) {
            editVideoModel.setResolutionY(height);
        }

        // The list is set back into the model before the refresh, so useBundle and the Next result
        // both see the new clip.
        editVideoModel.setVuri(videoFiles);
        updateMediaList();
    }
}
