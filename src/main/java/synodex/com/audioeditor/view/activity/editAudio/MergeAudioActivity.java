/*
 * Lets the user edit the list of audio files in an EditAudioModel that arrives under the
 * "audio_model" extra. The list is previewed through IjkVideoView, and the model is returned under
 * the same key when Next is tapped. Files picked through the system content chooser are copied by
 * CopyResumeAsyncTask, whose copiedFile callback appends an AudioFile to the list, and deleteAudio
 * removes one. After either change, updateMediaList refreshes the adapter, writes the model out
 * through FileUtils.audioModelToFile and, 100 ms later, reloads the cover image and the player
 * from the first entry.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import synodex.com.audioeditor.view.adapter.MergeAudioListAdapter;
import synodex.com.audioeditor.view.custom.MaxHeightListview;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is passed as the listener to both the list adapter and the copy task. AudioListener
 * supplies deleteAudio and FileCopied supplies copiedFile.
 */
public class MergeAudioActivity extends BaseActivity implements AudioListener, FileCopied {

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
     * This empty list is replaced in onCreate by the model's list when a model arrives. The
     * adapter is built on that same list object, so adding to it or removing from it is what
     * notifyDataSetChanged then shows.
     */
    private ArrayList<AudioFile> audioFiles = new ArrayList<>();
    private MergeAudioListAdapter adapter;
    private String path;
    /**
     * Request code that onActivityResult checks to recognise the chooser's result.
     */
    private static final int audioPicker = 1;
    /**
     * Created while the activity is constructed on the main thread, so the delayed reload in
     * updateMediaList runs on the UI thread; onDestroy clears anything still pending.
     */
    private Handler handler = new Handler();
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the fullscreen flag are set before setContentView, because
        // requestWindowFeature has to be called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge_audio);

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

        // Caps the list at a fraction of the screen height. For example, 1920 px / 5.4 = 355.5,
        // and the cast truncates it to 355 px.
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

                // editAudioModel and adapter are only set when the intent carries a model;
                // deleteAudio, copiedFile, updateMediaList and Next all rely on them.
                audioFiles = editAudioModel.getAuri();
                adapter = new MergeAudioListAdapter(audioFiles, getApplicationContext(), this);
                listView.setAdapter(adapter);

                if (audioFiles.size() > 0) {
                    path = audioFiles.get(0).getAuri();
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    // The player gets the model's text file together with the model itself rather
                    // than a single path, while the cover art comes from the first entry only.
                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
                    ijkvideoview.start();

                    // The controller is bound to the frame only once the player reports that it is
                    // prepared.
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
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
                Intent intent = new Intent();
                intent.putExtra("audio_model", editAudioModel);
                // Next hands back the edited model with RESULT_OK; back finishes without setting a
                // result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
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
            // If no app can handle GET_CONTENT for audio, the ActivityNotFoundException is caught
            // and a toast is shown instead.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    audioPicker);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, and a null URI is skipped.
        if (requestCode == audioPicker && resultCode == RESULT_OK) {

            Uri selectedFileUri = data.getData();
            if (selectedFileUri != null) {
                String fileName = URIUtils.getFileName(selectedFileUri, getApplicationContext());
                // The picked content is copied to a path generated by FileUtils. The progress
                // dialog shown here is hidden at the start of copiedFile.
                String outputFile = FileUtils.generateSampleFilePath(this, selectedFileUri);
                showProgressDialog();
                new CopyResumeAsyncTask(this, fileName, selectedFileUri, outputFile, this, true).execute();
            }

        }

    }

    @Override
    public void deleteAudio(int pos) {
        // At least one file must remain. With two entries one can be removed; with one, the toast
        // is shown and nothing changes. pos is used as given.
        if (audioFiles.size() > 1) {
            audioFiles.remove(pos);
            editAudioModel.setAuri(audioFiles);
            updateMediaList();
        } else {
            Toast.makeText(getApplicationContext(), "Cannot Remove All Music", Toast.LENGTH_LONG).show();
        }
    }

    public void updateMediaList() {
        adapter.notifyDataSetChanged();
        // The model is saved through FileUtils on every change, and the player reload is then
        // queued for 100 ms later.
        FileUtils.audioModelToFile(this, editAudioModel);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Repeats the onCreate steps: cover from the first entry, player reset to the
                // model's text file, controller reattached on prepare. If the first file was
                // deleted, the cover and playback move to the new first entry.
                if (audioFiles.size() > 0) {
                    path = audioFiles.get(0).getAuri();
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path, getApplicationContext());
                    cover_image.setImageBitmap(bitmap);

                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
                    ijkvideoview.start();

                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);
                        }
                    });
                }
            }
        }, 100);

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a reload still pending from updateMediaList so it cannot touch views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void copiedFile(String audioPath, String fileName, boolean audioFile) {
        hideProgressDialog();
        // The copied file's path becomes a file URI, used both for the duration lookup and as the
        // stored URI string.
        Uri fileUri = Uri.fromFile(new File(audioPath));

        if (audioFile) {
            int duration = URIUtils.getDuration(getApplicationContext(), fileUri);
            String title = "";
            String extension = "";

            // The name is split at its last dot: "live.set.mp3" gives title "live.set" and
            // extension ".mp3"; "track" gives title "track" and an empty extension; a null or
            // empty name leaves both empty.
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.lastIndexOf(".") != -1) {
                    title = fileName.substring(0, fileName.lastIndexOf("."));
                    extension = fileName.substring(fileName.lastIndexOf("."));
                } else {
                    title = fileName;
                }
            }
            // The new entry is appended at the end, so the first entry, which drives the cover
            // image, stays the same.
            audioFiles.add(new AudioFile(fileUri.toString(), audioPath, title, extension, 0, duration));
            editAudioModel.setAuri(audioFiles);
            updateMediaList();
        }
    }
}
