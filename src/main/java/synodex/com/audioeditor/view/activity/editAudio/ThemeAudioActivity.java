/*
 * Lets the user preview an audio file with one of nine selectable theme filters, then pass the
 * chosen theme on to the editing screen. onCreate reads a parcelable model from the "audio_model"
 * intent extra and takes its first audio file. It shows that file's cover bitmap and plays it
 * through IjkVideoView with the filters described by the model. Each of the nine tiles writes its
 * theme into the shared editAudioModel, records the playback position in current_position, and
 * reloads the same path with the updated filters. The prepared listener seeks back to that
 * position, so playback carries on near the same point under the new theme. Next forwards the same
 * model object to EditAudioActivity; back finishes the screen, and onPause pauses playback.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ThemeAudioActivity extends AppCompatActivity {
    /**
     * Player view that is reloaded, with the same path and the current model's filters, every time
     * a theme tile is clicked.
     */
    private IjkVideoView ijkvideoview;
    /**
     * URI string and title of the first file in the model's list; both stay null when the intent
     * carries no usable model or the list is empty.
     */
    private String path, title;
    private ImageView cover_image,back;
    /**
     * List read from the model in onCreate; only its element at index 0 is ever played or shown.
     */
    private ArrayList<AudioFile> audioFiles;
    /**
     * Nine tile containers, normal plus effect1 to effect8; the selected one gets a white
     * background and the rest black.
     */
    private RelativeLayout normal,effect1,effect2,effect3,effect4,effect5,effect6,effect7,effect8;
    /**
     * Model shared by every click handler and by the next button; each tile click overwrites its
     * theme in place before the audio is reloaded.
     */
    private EditAudioModel editAudioModel;
    private TextView next;
    /**
     * Labels matching the tiles above, one for one, coloured the inverse of their tile: black text
     * on the selected white tile and white text elsewhere.
     */
    private TextView tnormal,teffect1,teffect2,teffect3,teffect4,teffect5,teffect6,teffect7,teffect8;
    private FrameLayout frameLayout;
    /**
     * Controller that is attached to frameLayout only from the prepared callback, not here in
     * onCreate.
     */
    private AudioControllerView audioControllerView;
    /**
     * Position recorded just before each theme reload and used by the prepared listener as its
     * seek target; it starts at 0, so the first preparation seeks to the start.
     */
    int current_position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Constructed before the layout lookups, but nothing uses it until the player reports it
        // is prepared.
        audioControllerView = new AudioControllerView(this,false);
        frameLayout= (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        cover_image = (ImageView) findViewById(R.id.cover_image);
        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        normal = (RelativeLayout) findViewById(R.id.normal);
        effect1 = (RelativeLayout) findViewById(R.id.effect1);
        effect2 = (RelativeLayout) findViewById(R.id.effect2);
        effect3 = (RelativeLayout) findViewById(R.id.effect3);
        effect4 = (RelativeLayout) findViewById(R.id.effect4);
        effect5 = (RelativeLayout) findViewById(R.id.effect5);
        effect6 = (RelativeLayout) findViewById(R.id.effect6);
        effect7 = (RelativeLayout) findViewById(R.id.effect7);
        effect8 = (RelativeLayout) findViewById(R.id.effect8);
        tnormal = (TextView) findViewById(R.id.tnormal);
        teffect1 = (TextView) findViewById(R.id.teffect1);
        teffect2 = (TextView) findViewById(R.id.teffect2);
        teffect3 = (TextView) findViewById(R.id.teffect3);
        teffect4 = (TextView) findViewById(R.id.teffect4);
        teffect5 = (TextView) findViewById(R.id.teffect5);
        teffect6 = (TextView) findViewById(R.id.teffect6);
        teffect7 = (TextView) findViewById(R.id.teffect7);
        teffect8 = (TextView) findViewById(R.id.teffect8);

        // Every tile listener is registered before editAudioModel and path are read from the
        // intent below. This works because the handlers read those fields only when a click
        // happens, and they rely on the intent branch having filled them.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting normal whitens its own tile and blackens the other eight, and the
                // label colours are the inverse. Every handler repeats this pattern, so only one
                // tile looks selected at a time.
                normal.setBackgroundColor(getResources().getColor(R.color.white));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.black));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                // NONE is the theme for the unfiltered tile; the model object itself is changed,
                // so the next screen sees this choice too.
                editAudioModel.setTheme(Constant.THEME.NONE);
                // The position is captured before the reload, because reloading the source would
                // otherwise lose where the user was. For example, a click at position 12000 stores
                // 12000, and the prepared listener then seeks back to 12000.
                current_position= ijkvideoview.getCurrentPosition();
                // The player is given the same path again, and the filters come from the model
                // that was just updated, so the new theme takes effect only through this reload.
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                // start() is called right after the reload, so playback resumes without the user
                // pressing play again.
                ijkvideoview.start();

            }
        });
        // Same sequence as normal, with effect1 highlighted and TWICE_INSTRUMENTS written into the
        // model before the position is captured and the audio reloaded.
        effect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.white));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.black));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                // The theme is set before setAudioPathAndFilters reads the model; swapping these
                // lines would reload with the previous theme.
                editAudioModel.setTheme(Constant.THEME.TWICE_INSTRUMENTS);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect2 tile: it highlights itself, sets ROBOTIC_MUSIC, records the position, and
        // reloads and restarts the audio.
        effect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.white));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.black));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.ROBOTIC_MUSIC);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect3 tile: it highlights itself, sets OPEN_AIR_CONCERT, records the position, and
        // reloads and restarts the audio.
        effect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.white));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.black));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.OPEN_AIR_CONCERT);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect4 tile: it highlights itself, sets DELAY_AUDIO_CHANNEL, records the position, and
        // reloads and restarts the audio.
        effect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.white));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.black));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.DELAY_AUDIO_CHANNEL);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect5 tile: it highlights itself, sets INVERT_PHASE_SECOND, records the position, and
        // reloads and restarts the audio.
        effect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.white));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.black));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.INVERT_PHASE_SECOND);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect6 tile: it highlights itself, sets SINGLE_DELAY, records the position, and reloads
        // and restarts the audio.
        effect6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.white));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.black));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.SINGLE_DELAY);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect7 tile: it highlights itself, sets TWO_DELAY, records the position, and reloads
        // and restarts the audio.
        effect7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.white));
                effect8.setBackgroundColor(getResources().getColor(R.color.black));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.black));
                teffect8.setTextColor(getResources().getColor(R.color.white));
                editAudioModel.setTheme(Constant.THEME.TWO_DELAY);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });
        // effect8 tile: it highlights itself, sets THREE_DELAY, records the position, and reloads
        // and restarts the audio.
        effect8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setBackgroundColor(getResources().getColor(R.color.black));
                effect1.setBackgroundColor(getResources().getColor(R.color.black));
                effect2.setBackgroundColor(getResources().getColor(R.color.black));
                effect3.setBackgroundColor(getResources().getColor(R.color.black));
                effect4.setBackgroundColor(getResources().getColor(R.color.black));
                effect5.setBackgroundColor(getResources().getColor(R.color.black));
                effect6.setBackgroundColor(getResources().getColor(R.color.black));
                effect7.setBackgroundColor(getResources().getColor(R.color.black));
                effect8.setBackgroundColor(getResources().getColor(R.color.white));
                tnormal.setTextColor(getResources().getColor(R.color.white));
                teffect1.setTextColor(getResources().getColor(R.color.white));
                teffect2.setTextColor(getResources().getColor(R.color.white));
                teffect3.setTextColor(getResources().getColor(R.color.white));
                teffect4.setTextColor(getResources().getColor(R.color.white));
                teffect5.setTextColor(getResources().getColor(R.color.white));
                teffect6.setTextColor(getResources().getColor(R.color.white));
                teffect7.setTextColor(getResources().getColor(R.color.white));
                teffect8.setTextColor(getResources().getColor(R.color.black));
                editAudioModel.setTheme(Constant.THEME.THREE_DELAY);
                current_position= ijkvideoview.getCurrentPosition();
                ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                ijkvideoview.start();
            }
        });

        // The model arrives as a parcelable under "audio_model", which is the same key the next
        // button uses when it forwards the model.
        Bundle bundle  = getIntent().getExtras();
        if (bundle!=null){
            // If the extras hold no such parcelable, editAudioModel stays null, so no playback or
            // prepared listener is set up.
            editAudioModel= bundle.getParcelable("audio_model");
            if (editAudioModel!=null){

                audioFiles = editAudioModel.getAuri();
                // Only a non-empty list starts playback. With zero entries, path, title, the cover
                // image and the player all stay unset.
                if (audioFiles.size()>0){
                    // Only the first file is used, even when the model holds several.
                    path = audioFiles.get(0).getAuri();
                    title = audioFiles.get(0).getTitle();
                    // The cover bitmap is derived from the same URI string that is played.
                    Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(path,getApplicationContext());
                    cover_image.setImageBitmap(bitmap);
                    // The first load uses whatever theme the incoming model already carries; no
                    // tile is highlighted in code until the user clicks one.
                    ijkvideoview.setAudioPathAndFilters(path,editAudioModel);
                    ijkvideoview.start();
                    // The listener is registered after start(). It reads current_position at
                    // callback time, so each preparation seeks to the value stored most recently.
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            // On the first preparation current_position is still 0. After a tile
                            // click it holds the position recorded in that handler, so playback
                            // jumps back to it.
                            ijkvideoview.seekTo(current_position);
                            // The controller is attached to frameLayout from inside the prepared
                            // callback, so it is bound only once a source is ready.
                            ijkvideoview.setMediaController(audioControllerView,frameLayout);
                        }
                    });

                }
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen discards nothing in the model, but the theme chosen here is
                // not returned to the caller through any result.
                finish();
            }
        });

        // Next passes the same model on, so its theme is the one from the last tile clicked. If no
        // tile was clicked, it is whatever theme the model arrived with.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemeAudioActivity.this,EditAudioActivity.class);
                // The model is forwarded under the same "audio_model" key this screen reads, so
                // EditAudioActivity can use the same lookup.
                intent.putExtra("audio_model",editAudioModel);
                startActivity(intent);
            }
        });

    }

    /**
     * Playback is paused before the superclass call. The null check guards the case where the view
     * field was never assigned, and pause is skipped when nothing is playing.
     */
    @Override
    public void onPause() {
        if (ijkvideoview!=null) {
            if (ijkvideoview.isPlaying()) {
                ijkvideoview.pause();
            }
        }
        super.onPause();
    }

    /**
     * Nothing here restarts playback, so audio paused in onPause stays paused when the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
