/*
 * Shows the audio files of the EditAudioModel received under "audio_model" and lets the user add
 * files through the system chooser or remove them. IjkVideoView previews only the first file, by
 * its own path. Picked files are copied by CopyResumeAsyncTask and appended in copiedFile. Adding
 * and removing only change the in-memory list: each stores the list back with setAuri and
 * refreshes the adapter, without saving the model to a file or reloading the player.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.backgroundtask.CopyResumeAsyncTask;
import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.delegate.FileCopied;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.URIUtils;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.adapter.MixAudioListAdapter;
import synodex.com.audioeditor.view.custom.MaxHeightListview;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MixAudioActivity extends BaseActivity implements AudioListener, FileCopied {

    private FrameLayout frameLayout;
    private IjkVideoView ijkvideoview;
    private AudioControllerView audioControllerView;
    private ImageView back;
    private TextView next;
    private ImageView cover_image;
    private MaxHeightListview listView;
    private LinearLayout addAudio;
    private EditAudioModel editAudioModel;
    /**
     * Stays null unless the intent carries a model. The adapter is built on this same list object,
     * so changes made here appear after notifyDataSetChanged.
     */
    private ArrayList<AudioFile> audioFiles;
    private MixAudioListAdapter adapter;
    private String path;
    /**
     * Request code that onActivityResult checks to recognise the chooser's result.
     */
    private static final int audioPicker = 1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_audio);

        mAdView = findViewById(R.id.adView);

        audioControllerView = new AudioControllerView(this, false);

        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        frameLayout = findViewById(R.id.controller);
        ijkvideoview = findViewById(R.id.ijkvideoview);
        cover_image = findViewById(R.id.cover_image);
        addAudio = findViewById(R.id.addAudio);
        listView = findViewById(R.id.listView);

        //set maximum Height of listView
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        // Caps the list at a fraction of the screen height. For example, a 1280 px screen gives
        // 1280 / 5.4 = 237.03, truncated to 237 px.
        listView.setMaxHeight((int) (screenHeight / 5.4));

        addAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioFilePicker();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editAudioModel = extras.getParcelable("audio_model");

            if (editAudioModel != null) {

                // deleteAudio and copiedFile use editAudioModel, audioFiles and adapter, which are
                // only set here when the intent carries a model.
                audioFiles = editAudioModel.getAuri();
                adapter = new MixAudioListAdapter(audioFiles, getApplicationContext(), this);
                listView.setAdapter(adapter);

                if (audioFiles.size() > 0) {
                    path = audioFiles.get(0).getAuri();
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    // Playback uses the first file's path directly, not the model's text file. The
                    // player is never reset afterwards, so additions and deletions do not change
                    // what plays.
                    ijkvideoview.setVideoPath(path);
                    ijkvideoview.start();

                    // The controller is attached to the frame only once the player is prepared.
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
            }
        }

        // Back finishes without setting a result, so the caller sees RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is shown when an ad loads and set to GONE on failure, so it takes no layout
        // space.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {

            }
        });

        mAdView.loadAd(adRequest);

    }

    // Opens a chooser to pick an audio file to add
    public void audioFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // If no app can handle GET_CONTENT for audio, the exception is caught and a toast is
            // shown.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    audioPicker);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and a null URI are all ignored.
        if (requestCode == audioPicker && resultCode == RESULT_OK) {

            Uri selectedFileUri = data.getData();
            if (selectedFileUri != null) {
                String fileName = URIUtils.getFileName(selectedFileUri, getApplicationContext());
                // The copy goes to a path generated by FileUtils; copiedFile hides the progress
                // dialog shown here.
                String outputFile = FileUtils.generateSampleFilePath(this, selectedFileUri);
                showProgressDialog();
                new CopyResumeAsyncTask(this, fileName, selectedFileUri, outputFile, this, true).execute();
            }

        }
    }

    @Override
    public void deleteAudio(int pos) {
        // No minimum count is kept: the last entry can be removed, leaving an empty list. pos is
        // used as given, and the change is not written to a file.
        audioFiles.remove(pos);
        editAudioModel.setAuri(audioFiles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Playback is paused only if it is running; onResume does not restart it.
        if (ijkvideoview != null) {
            if (ijkvideoview.isPlaying()) {
                ijkvideoview.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Audio copies are appended to the model's list. Any other copy only dismisses the progress
     * dialog.
     */
    @Override
    public void copiedFile(String audioPath, String fileName, boolean audioFile) {
        hideProgressDialog();
        // The copied file's path becomes a file URI, used for the duration lookup and as the
        // stored URI string.
        Uri fileUri = Uri.fromFile(new File(audioPath));

        if (audioFile) {
            int duration = URIUtils.getDuration(getApplicationContext(), fileUri);

            String title = "";
            String extension = "";

            // The name is split at its last dot: "intro.wav" gives title "intro" and extension
            // ".wav"; a name with no dot becomes the title with an empty extension.
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.lastIndexOf(".") != -1) {
                    title = fileName.substring(0, fileName.lastIndexOf("."));
                    extension = fileName.substring(fileName.lastIndexOf("."));
                } else {
                    title = fileName;
                }
            }
            // The new entry is appended at the end; the cover image and the player keep showing
            // the first entry.
            audioFiles.add(new AudioFile(fileUri.toString(), audioPath, title, extension, 0, duration));
            editAudioModel.setAuri(audioFiles);
            adapter.notifyDataSetChanged();

        }
    }
}
