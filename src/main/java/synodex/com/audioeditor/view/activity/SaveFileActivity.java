/*
 * Lets the user pick an export folder and one or two output file names for an edited audio or
 * video model, then hands the model to an FFmpeg service and opens the playback screen once the
 * service reports it has finished. onCreate reads the model from the intent, fills in names and
 * extensions, and wires the buttons. The start button checks the paths, writes them into the model
 * and starts the audio or video service with a result receiver. Progress and completion come back
 * through onReceiveResult. fpath1 and fpath2 are set on click and read on completion, so a click
 * must come before any finish result.
 */
package synodex.com.audioeditor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import lib.folderpicker.FolderPicker;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.service.FFmpegAudioService;
import synodex.com.audioeditor.service.FFmpegResultReceiver;
import synodex.com.audioeditor.service.FFmpegVideoService;

public class SaveFileActivity extends BaseActivity implements FFmpegResultReceiver.Receiver {

    private AdView mAdView;
    private Button startProcessing;
    private ImageView editFolder;
    private EditText exportPath;
    private EditText fileName1;
    private EditText fileName2;
    private TextView file_extension1;
    private TextView file_extension2;
    private FFmpegResultReceiver receiver;
    /**
     * Full output path, rebuilt on each start click as folder + "/" + name + extension and read
     * again when the service finishes.
     */
    private String fpath1;
    private String fpath2;
    private LinearLayout layout_file_2;
    /**
     * True only when the audio model has a nonzero split time; it decides whether the second name
     * is shown, checked, stored in the model and passed on.
     */
    private boolean splitAudio = false;
    /**
     * Copied from the intent extra and forwarded unchanged to PlayFinalActivity.
     */
    private boolean type_video = false;
    private EditAudioModel editAudioModel;
    private EditVideoModel editVideoModel;
    private TextView fileTextView;
    private static final int FOLDERPICKER_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file);
        mAdView = (AdView) findViewById(R.id.adView);
        startProcessing = (Button) findViewById(R.id.startProcessing);
        exportPath = (EditText) findViewById(R.id.exportPath);
        editFolder = (ImageView) findViewById(R.id.editFolder);
        fileName1 = (EditText) findViewById(R.id.fileName1);
        fileName2 = (EditText) findViewById(R.id.fileName2);
        file_extension1 = (TextView) findViewById(R.id.file_extension1);
        file_extension2 = (TextView) findViewById(R.id.file_extension2);
        layout_file_2 = (LinearLayout) findViewById(R.id.layout_file_2);
        fileTextView = (TextView) findViewById(R.id.fileTextView);
        // The Handler is created in onCreate, so it binds to the main thread's looper and service
        // results are handled on the UI thread.
        receiver = new FFmpegResultReceiver(new Handler());
        receiver.setReceiver(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If both extras are present, the audio model wins and the video model is never read.
            if (getIntent().hasExtra("audio_model")) {
                editAudioModel = bundle.getParcelable("audio_model");
                // A split time of 0 means a single output file.
                splitAudio = editAudioModel.getSplitTime() != 0;
            } else if (getIntent().hasExtra("video_model")) {
                editVideoModel = bundle.getParcelable("video_model");
                if (getIntent().hasExtra("type_video")) {
                    type_video = bundle.getBoolean("type_video");
                }
            }
        }
        // The folder starts at the external storage root, and the field is disabled so only the
        // folder picker can change it.
        exportPath.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
        exportPath.setEnabled(false);

        if(editAudioModel != null){
            // With an empty list the name fields stay blank, but the extension is still set below.
            if (editAudioModel.getAuri().size() > 0) {
                if (splitAudio) {
                    // Underscores are removed rather than replaced, e.g. title "My_Song" gives
                    // "MySong 1" and "MySong 2".
                    fileName1.setText((editAudioModel.getAuri().get(0).getTitle() + " 1").replace("_", ""));
                    fileName1.setSelection(fileName1.getText().length());
                    fileName2.setText((editAudioModel.getAuri().get(0).getTitle() + " 2").replace("_", ""));
                    fileName2.setSelection(fileName2.getText().length());
                    layout_file_2.setVisibility(View.VISIBLE);
                } else {
                    layout_file_2.setVisibility(View.GONE);
                    fileTextView.setText("File Name");
                    fileName1.setText(editAudioModel.getAuri().get(0).getTitle().replace("_", ""));
                    fileName1.setSelection(fileName1.getText().length());
                }
            }
            setExtension(editAudioModel.getFormat());
        }else if(editVideoModel != null){
            setExtension(editVideoModel.getFormat());
            layout_file_2.setVisibility(View.GONE);
            fileTextView.setText("File Name");
            // Unlike the audio branch, this has no size check, so the video list must hold at
            // least one entry; underscores in the title are kept.
            fileName1.setText(editVideoModel.getVuri().get(0).getTitle());
            fileName1.setSelection(fileName1.getText().length());
        }

        startProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                String expoPath = exportPath.getText().toString().trim();
                String fileNameStr1 = fileName1.getText().toString().trim();
                String fileNameStr2 = fileName2.getText().toString().trim();
                // Both paths use the first extension label; setExtension always gives both labels
                // the same text.
                String fileExtension = file_extension1.getText().toString();
                // E.g. "/storage/emulated/0" + "/" + "MySong 1" + ".mp3" gives
                // "/storage/emulated/0/MySong 1.mp3".
                fpath1 = expoPath + "/" + fileNameStr1 + fileExtension;
                fpath2 = expoPath + "/" + fileNameStr2 + fileExtension;

                // Spaces are refused in the folder but allowed in file names; the commands keep
                // a name's spaces by writing them as "__".
                if (TextUtils.isEmpty(expoPath) || expoPath.contains(" ")) {
                    exportPath.requestFocus();
                    exportPath.setError("Please remove space from File Path");
                    Toast.makeText(getApplicationContext(), "Please remove space from File Path", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(fileNameStr1)) {
                    fileName1.requestFocus();
                    fileName1.setError("Please Enter Valid Path");
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Path", Toast.LENGTH_LONG).show();
                } else if (new File(fpath1).exists()) {
                    fileName1.requestFocus();
                    fileName1.setError("File Already Exists");
                } else if (splitAudio && new File(fpath2).exists()) {
                    fileName2.requestFocus();
                    fileName2.setError("File Already Exists");
                } else{
                    if(editAudioModel != null){
                        editAudioModel.setOutputFile1(fpath1);
                        if (splitAudio) {
                            editAudioModel.setOutputFile2(fpath2);
                        }
                        // The receiver travels as an intent extra so the service can report
                        // progress back here; the dialog is shown right after the start.
                        Intent intent = new Intent(SaveFileActivity.this, FFmpegAudioService.class);
                        intent.putExtra("result_receiver", receiver);
                        intent.putExtra("audio_model", editAudioModel);
                        startService(intent);
                        showProgressDialog();
                    }else if(editVideoModel != null){
                        editVideoModel.setOutputFile(fpath1);
                        Intent intent = new Intent(SaveFileActivity.this, FFmpegVideoService.class);
                        intent.putExtra("result_receiver", receiver);
                        intent.putExtra("video_model", editVideoModel);
                        startService(intent);
                        showProgressDialog();
                    }
                }
            }
        });

        editFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveFileActivity.this, FolderPicker.class);
                // The folder picker opens at the currently shown folder.
                intent.putExtra("location", exportPath.getText().toString());
                SaveFileActivity.this.startActivityForResult(intent, FOLDERPICKER_CODE);
            }
        });

        // The banner is shown only after an ad loads and hidden if loading fails.
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }
            public void onAdOpened() {
                super.onAdOpened();
            }
            public void onAdClosed() {
            }
            public void onAdLeftApplication() {
            }
        });
        mAdView.loadAd(adRequestBanner);
    }

    /**
     * A picked folder is kept only if its path contains the storage root, e.g.
     * "/storage/emulated/0/Music" is kept while "/mnt/usb" or an empty result falls back to the
     * root.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FOLDERPICKER_CODE && resultCode == Activity.RESULT_OK) {
            String path = data.getExtras().getString("data");
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (TextUtils.isEmpty(path) || !path.contains(root)) {
                exportPath.setText(root);
            } else {
                exportPath.setText(path);
            }
        }
    }

    /**
     * Maps a format constant to its extension on both labels; any other value leaves the labels'
     * existing text.
     */
    private void setExtension(int pos) {
        switch (pos) {
            case Constant.FORMAT.MP3:
                file_extension1.setText(".mp3");
                file_extension2.setText(".mp3");
                break;
            case Constant.FORMAT.WAV:
                file_extension1.setText(".wav");
                file_extension2.setText(".wav");
                break;
            case Constant.FORMAT.FLAC:
                file_extension1.setText(".flac");
                file_extension2.setText(".flac");
                break;
            case Constant.FORMAT.M4A:
                file_extension1.setText(".m4a");
                file_extension2.setText(".m4a");
                break;
            case Constant.FORMAT.AAC:
                file_extension1.setText(".aac");
                file_extension2.setText(".aac");
                break;
            case Constant.FORMAT.OPUS:
                file_extension1.setText(".opus");
                file_extension2.setText(".opus");
                break;
            case Constant.FORMAT.MP4:
                file_extension1.setText(".mp4");
                file_extension2.setText(".mp4");
                break;
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while an input method is accepting text.
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Results with a null bundle are ignored.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultData != null) {
            // When no dialog exists, a result only brings the dialog up; its progress text and
            // finish flag are not acted on.
            if (dialog != null) {
                String progress = resultData.getString("ffmpeg_progress");
                boolean finish = resultData.getBoolean("ffmpeg_finish");
                if (finish) {
                    // Both URIs use the provider authority "<package>.provider" and are built
                    // before any rename. uri2 is built even without a split but is only passed on
                    // when splitting.
                    Uri uri1 = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(fpath1));
                    Uri uri2 = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(fpath2));
                    // The commands mark spaces as "__", so each output is written under the
                    // typed name. A name with spaces is moved from its underscored form, e.g.
                    // "My Song.mp3" from "My_Song.mp3", only when nothing stands under the typed
                    // name, so a file of that underscored name is never moved over an output.
                    // renameTo's boolean result is ignored.
                    if(fpath1.contains(" ") && !new File(fpath1).exists()){
                        new File(fpath1.replace(" ", "_")).renameTo(new File(fpath1));
                    }
                    if (splitAudio && fpath2.contains(" ") && !new File(fpath2).exists()) {
                        new File(fpath2.replace(" ", "_")).renameTo(new File(fpath2));
                    }
                    hideProgressDialog();
                    Intent intent = new Intent(SaveFileActivity.this, PlayFinalActivity.class);
                    intent.putExtra("ffmpeg_output1", uri1.toString());
                    intent.putExtra("ffmpeg_file_name1", fileName1.getText().toString() + file_extension1.getText().toString());
                    if (splitAudio) {
                        intent.putExtra("ffmpeg_output2", uri2.toString());
                        intent.putExtra("ffmpeg_file_name2", fileName2.getText().toString() + file_extension2.getText().toString());
                    }
                    intent.putExtra("type_video", type_video);
                    // Clearing the task means back navigation from the playback screen does not
                    // return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Results that are not a finish carry progress text for the dialog.
                    setDialogMessage(progress);
                }
            } else {
                showProgressDialog();
            }
        }
    }
}
