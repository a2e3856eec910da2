/*
 * Reads the output strings, their display names and the video flag from the launching intent. One
 * controller matching that flag is built in onCreate. The name taps and the first autoplay all go
 * through play(), which loads a file and attaches that controller once it is prepared. share()
 * sends the same string as a stream with a read grant. typeVideo, set once, picks the controller,
 * the cover visibility and the share MIME type.
 */
package synodex.com.audioeditor.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.IntentConstants;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.view.mediaController.VideoControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Result screen: plays the saved file (or, for a split, either part when its name is tapped) and
 * shares each one through its content Uri. It is the only activity in its task.
 */
public class PlayFinalActivity extends BaseActivity {

    private IjkVideoView ijkvideoview;
    private FrameLayout frameLayout;
    private AudioControllerView audioControllerView;
    private VideoControllerView videoControllerView;
    /**
     * False when the TYPE_VIDEO extra is absent, so the screen then acts as audio.
     */
    private boolean typeVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_final);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        frameLayout = (FrameLayout) findViewById(R.id.controller);
        TextView fileName1 = (TextView) findViewById(R.id.file_name1);
        TextView fileName2 = (TextView) findViewById(R.id.file_name2);

        // output2 is present only for a split; when it is null the second row is not made visible
        // here.
        final String output1 = getIntent().getStringExtra(IntentConstants.FFMPEG_OUTPUT1);
        final String output2 = getIntent().getStringExtra(IntentConstants.FFMPEG_OUTPUT2);
        typeVideo = getIntent().getBooleanExtra(IntentConstants.TYPE_VIDEO, false);
        // Only the controller that matches the type is created; the other field stays null and
        // play() never reads it.
        if (typeVideo) {
            videoControllerView = new VideoControllerView(this, false);
            // A video result hides the cover image; for audio its visibility is left as the layout
            // sets it.
            findViewById(R.id.cover_image).setVisibility(View.GONE);
        } else {
            audioControllerView = new AudioControllerView(this, false);
        }

        fileName1.setText(getIntent().getStringExtra(IntentConstants.FFMPEG_FILE_NAME1));
        fileName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(output1);
            }
        });
        findViewById(R.id.share1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(output1);
            }
        });

        // A second output means a split, so its row is made visible and wired like the first.
        if (output2 != null) {
            findViewById(R.id.layout_file_2).setVisibility(View.VISIBLE);
            fileName2.setText(getIntent().getStringExtra(IntentConstants.FFMPEG_FILE_NAME2));
            fileName2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(output2);
                }
            });
            findViewById(R.id.share2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(output2);
                }
            });
        }

        // Starts the first output as soon as the screen opens.
        if (output1 != null)
            play(output1);
    }

    /**
     * Loads the file and attaches the controller once it is prepared, as the other screens do
     * after each load.
     */
    private void play(String uri) {
        // A new path replaces the file that was loaded, so tapping the other name switches between
        // the two parts.
        ijkvideoview.setVideoPath(uri);
        ijkvideoview.start();
        // The listener attaches the controller again after each new file is prepared.
        ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (typeVideo)
                    ijkvideoview.setMediaController(videoControllerView, frameLayout);
                else
                    ijkvideoview.setMediaController(audioControllerView, frameLayout);
            }
        });
    }

    private void share(String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(typeVideo ? "video/*" : "audio/*");
        // The string is parsed as a Uri, and the receiving app is granted read access to it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onPause() {
        // Playback is paused when the screen leaves the foreground; this class does not restart
        // it.
        if (ijkvideoview.isPlaying())
            ijkvideoview.pause();
        super.onPause();
    }
}
