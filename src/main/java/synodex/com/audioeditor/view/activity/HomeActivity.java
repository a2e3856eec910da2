/*
 * A tap on an entry opens a system picker whose request code is that entry's index. When the pick
 * returns, the index is kept in entry, the file goes to a CopyResumeAsyncTask with a new sample
 * path, and the task answers through copiedFile. That callback reads the copy's duration and name,
 * builds an audio or video model, and starts the screen at the same index in SCREENS. ENTRIES and
 * SCREENS are read by index, so their orders must match.
 */
package synodex.com.audioeditor.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.backgroundtask.CopyResumeAsyncTask;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.constants.IntentConstants;
import synodex.com.audioeditor.delegate.FileCopied;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.URIUtils;
import synodex.com.audioeditor.utils.VideoUtils;
import synodex.com.audioeditor.view.activity.editAudio.EditAudioActivity;
import synodex.com.audioeditor.view.activity.editAudio.MixAudioActivity;
import synodex.com.audioeditor.view.activity.editAudio.ThemeAudioActivity;
import synodex.com.audioeditor.view.activity.editVideo.EditVideoActivity;
import synodex.com.audioeditor.view.activity.videoToAudio.VideoToAudioActivity;

/**
 * Launcher: each entry picks a file, copies it to the working folder and opens its screen with a
 * new model holding that one file. The first three entries take audio, the last two video.
 */
public class HomeActivity extends BaseActivity implements FileCopied {

    /**
     * Button ids, in the same order as SCREENS; an entry's index is both its picker request code
     * and its SCREENS index.
     */
    private static final int[] ENTRIES = {R.id.edit_audio, R.id.audio_effects, R.id.mix_audio,
            R.id.edit_video, R.id.video_to_audio};
    private static final Class<?>[] SCREENS = {EditAudioActivity.class, ThemeAudioActivity.class,
            MixAudioActivity.class, EditVideoActivity.class, VideoToAudioActivity.class};
    /**
     * Index of the video to audio entry in ENTRIES and SCREENS; it has to move with them if they
     * are reordered.
     */
    private static final int VIDEO_TO_AUDIO = 4;
    /**
     * Set when a pick returns and read in copiedFile to choose the screen and the video to audio
     * rules.
     */
    private int entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        for (int i = 0; i < ENTRIES.length; i++) {
            // A final copy of the loop index, so each listener keeps its own entry's position.
            final int pos = i;
            findViewById(ENTRIES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filePicker(pos);
                }
            });
        }
    }

    private void filePicker(int pos) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Indexes 0 to 2 are the audio entries, 3 and 4 the video ones.
        intent.setType(pos < 3 ? "audio/*" : "video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The entry index is the request code, so onActivityResult knows which entry made the
            // pick.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), pos);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a data Uri does nothing.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            entry = requestCode;
            Uri uri = data.getData();
            String fileName = URIUtils.getFileName(uri, getApplicationContext());
            String outputFile = FileUtils.generateSampleFilePath(this, uri);
            // The dialog stays up until copiedFile hides it.
            showProgressDialog();
            // The last argument, entry < 3, is true for the audio entries; this activity is passed
            // as the FileCopied target.
            new CopyResumeAsyncTask(this, fileName, uri, outputFile, this, entry < 3).execute();
        }
    }

    @Override
    public void copiedFile(String filePath, String fileName, boolean audio) {
        hideProgressDialog();
        Uri fileUri = Uri.fromFile(new File(filePath));
        // Duration is read from the copy in whole seconds (0 when unknown) and becomes the clip's
        // end time.
        int duration = URIUtils.getDuration(getApplicationContext(), fileUri);
        String title = "";
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            // Split at the last dot: "song.live.mp3" gives title "song.live" and extension ".mp3"
            // with its dot; a name without a dot gets an empty extension.
            int dot = fileName.lastIndexOf(".");
            title = dot == -1 ? fileName : fileName.substring(0, dot);
            extension = dot == -1 ? "" : fileName.substring(dot);
        }
        Intent intent = new Intent(this, SCREENS[entry]);
        if (audio) {
            EditAudioModel model = new EditAudioModel();
            // The clip starts untrimmed, from 0 to the full duration.
            model.getAuri().add(new AudioFile(fileUri.toString(), filePath, title, extension, 0, duration));
            intent.putExtra(IntentConstants.AUDIO_MODEL, model);
        } else {
            boolean hasAudio = VideoUtils.isVideoHaveAudioTrack(filePath);
            // Video to audio needs an audio track; without one a message is shown and no screen
            // opens, with the dialog already hidden.
            if (entry == VIDEO_TO_AUDIO && !hasAudio) {
                Toast.makeText(getApplicationContext(), "Audio does not exist in video", Toast.LENGTH_LONG).show();
                return;
            }
            // A FileProvider content Uri for the copy, under the authority "<package
            // name>.provider".
            Uri vuri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(filePath));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            VideoFile videoFile = new VideoFile(vuri.toString(), filePath, title, extension, 0, duration, hasAudio, width, height);
            EditVideoModel model = new EditVideoModel();
            model.getVuri().add(videoFile);
            model.setVideoToAudio(entry == VIDEO_TO_AUDIO);
            // Video to audio starts with MP3 output, video editing with MP4, both at the source's
            // own width and height.
            model.setFormat(entry == VIDEO_TO_AUDIO ? Constant.FORMAT.MP3 : Constant.FORMAT.MP4);
            model.setResolutionX(width);
            model.setResolutionY(height);
            // The ffconcat list for this one clip is written now and its path kept on the model;
            // the audio branch writes no list here.
            model.setTxtFile(FileUtils.singleVideoModelToFile(getApplicationContext(), videoFile));
            intent.putExtra(IntentConstants.VIDEO_MODEL, model);
        }
        startActivity(intent);
    }
}
