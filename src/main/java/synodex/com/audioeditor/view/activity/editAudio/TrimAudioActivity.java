/*
 * Lets the user trim the segments of an audio edit, one segment at a time, on a range seekbar. An
 * edit model arrives in the "audio_model" extra. Up to ten buttons pick one of its segments.
 * setTrimAudioSegment loads the chosen segment's saved range, cover image and duration into the
 * views and starts playback after a short delay. Each move of the seekbar writes the new start and
 * end back into that segment object and seeks the player to the start. The shared fields
 * audioFile, starttime, endtime and completeDuration are set by setTrimAudioSegment and then read
 * by the seekbar listener. "done" hands the same model back under the same key with RESULT_OK.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.utils.ConvertURIToBitmap;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.mediaController.AudioControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps no trimming logic of its own outside this screen: every range edit lands in the AudioFile
 * objects inside editAudioModel, and the result is that model.
 */
public class TrimAudioActivity extends AppCompatActivity {

    /**
     * Its two thumbs are the current segment's start and end, and its maximum is reset to the
     * segment's full duration each time a segment is loaded.
     */
    private CrystalRangeSeekbar crystalRangeSeekbar;
    private ImageView cover_image;
    private TextView startTime;
    private TextView endTime;
    /**
     * The ten segment buttons video1 to video10 select list entries 0 to 9 of
     * editAudioModel.getAuri().
     */
    private TextView video1;
    private TextView video2;
    private TextView video3;
    private TextView video4;
    private TextView video5;
    private TextView video6;
    private TextView video7;
    private TextView video8;
    private TextView video9;
    private TextView video10;
    /**
     * Row holding the segment buttons; it is shown only when the model has more than one segment.
     */
    private LinearLayout segments;
    private TextView done;
    private ImageView close;
    private EditAudioModel editAudioModel;
    /**
     * The segment now being edited; it is replaced on each successful setTrimAudioSegment and read
     * again when the player reports it is prepared.
     */
    private AudioFile audioFile;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * the main thread, so the delayed playback start runs on the UI thread.
     */
    private Handler handler = new Handler();
    private FrameLayout frameLayout;
    private AudioControllerView audioControllerView;
    private IjkVideoView ijkvideoview;
    /**
     * Full length of the current segment in seekbar units; it is both the bar's maximum and the
     * divisor of the progress ratio in the seekbar listener.
     */
    private int completeDuration;
    /**
     * Thumb positions in seekbar units; they are multiplied by 1000 before being formatted or
     * passed to seekTo, so a start of 12 becomes 12000.
     */
    private int starttime;
    private int endtime;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio);

        mAdView = (AdView) findViewById(R.id.adView);

        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        video1 = (TextView) findViewById(R.id.video1);
        video2 = (TextView) findViewById(R.id.video2);
        video3 = (TextView) findViewById(R.id.video3);
        video4 = (TextView) findViewById(R.id.video4);
        video5 = (TextView) findViewById(R.id.video5);
        video6 = (TextView) findViewById(R.id.video6);
        video7 = (TextView) findViewById(R.id.video7);
        video8 = (TextView) findViewById(R.id.video8);
        video9 = (TextView) findViewById(R.id.video9);
        video10 = (TextView) findViewById(R.id.video10);
        segments = (LinearLayout) findViewById(R.id.segments);
        // Built in code rather than taken from the layout; it is attached to frameLayout only once
        // the player reports it is prepared.
        audioControllerView = new AudioControllerView(this, false);
        frameLayout = findViewById(R.id.controller);
        ijkvideoview = findViewById(R.id.ijkvideoview);
        cover_image = findViewById(R.id.cover_image);
        close = (ImageView) findViewById(R.id.close);
        done = (TextView) findViewById(R.id.done);
        crystalRangeSeekbar = findViewById(R.id.crystalRangeSeekbar);

        // set listener
        crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {


                // Number values are truncated to int, so a thumb reported at 12.7 is stored as 12.
                starttime = minValue.intValue();
                endtime = maxValue.intValue();

                // audioFile stays null until setTrimAudioSegment has found a segment, so a seekbar
                // callback fired before that only updates the labels and the player. When
                // audioFile is set, it is the same object held in editAudioModel's list, so edits
                // here go into the model that "done" returns.
                if (audioFile != null) {
                    audioFile.setStartTime(starttime);
                    audioFile.setEndTime(endtime);
                }

                // Both labels are refreshed on every move, so they always show the bar's values
                // rather than the saved ones.
                startTime.setText(StringForTime.stringForTime(starttime * 1000));
                endTime.setText(StringForTime.stringForTime(endtime * 1000));

                audioControllerView.setProgress();
                // Every move jumps the player to the new start; the new end is not passed to the
                // player here.
                ijkvideoview.seekTo(starttime * 1000);

                // The start is scaled to a progress value by integer division: start 30 with a
                // complete duration of 120 gives 30000 / 120 = 250. A start of 0 skips this step.
                if (audioControllerView != null && starttime != 0) {
                    int value = starttime * 1000 / completeDuration;
                    audioControllerView.setProgress(value);
                }

                // Dragging stops playback, so playing again begins from the position just chosen
                // rather than carrying on.
                if (ijkvideoview.isPlaying()) {
                    ijkvideoview.pause();
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Same key that the "done" handler writes back, so the caller reads its result under
            // the key it sent.
            editAudioModel = extras.getParcelable("audio_model");

            if (editAudioModel != null) {
                // showSegments sets up the button row first, then the first segment, index 0, is
                // loaded. Neither step runs when there are no extras or no model.
                showSegments();
                setTrimAudioSegment(0);
            }
        }

        // Finishing without setResult gives the caller RESULT_CANCELED and no data intent.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The model returned is the instance read in onCreate, with the edits the seekbar
                // listener made through audioFile.
                Intent dataIntent = new Intent();
                dataIntent.putExtra("audio_model", editAudioModel);
                setResult(RESULT_OK, dataIntent);
                finish();
            }
        });

        // currentSegment takes the 1-based button number and changes the highlight first; the
        // 0-based load that follows is still subject to setTrimAudioSegment's size check.
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(1);
                setTrimAudioSegment(0);
            }
        });

        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(2);
                setTrimAudioSegment(1);
            }
        });

        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(3);
                setTrimAudioSegment(2);
            }
        });

        video4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(4);
                setTrimAudioSegment(3);
            }
        });

        video5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(5);
                setTrimAudioSegment(4);
            }
        });

        video6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(6);
                setTrimAudioSegment(5);
            }
        });

        video7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(7);
                setTrimAudioSegment(6);
            }
        });

        video8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(8);
                setTrimAudioSegment(7);
            }
        });

        video9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(9);
                setTrimAudioSegment(8);
            }
        });

        video10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(10);
                setTrimAudioSegment(9);
            }
        });


        // A default request with no extra targeting options.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The listener is set before loadAd, so the outcome of this load reaches it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner takes up space only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the view is removed from layout, so it leaves no empty gap.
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

    /**
     * Asks the input method to show the keyboard for the field without forcing it, and then
     * empties the field.
     */
    private void requestFocus(EditText view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        view.setText("");
    }

    /**
     * Moves input from value1 to value2. When there is no next field, focus is dropped and the
     * keyboard is closed instead.
     */
    private void setEditTextValue(EditText value1, EditText value2) {

        value1.clearFocus();

        if (value2 != null) {
            value2.requestFocus();
        } else {
            hideKeyboard(this);
        }
    }

    /**
     * Uses the window token of the activity's content root. If that view cannot be found, the
     * method does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads segment number (0-based) into the bar, the labels, the cover image and the player. An
     * endtime of 0 is read as "not trimmed yet" and shows the full length.
     */
    private void setTrimAudioSegment(int number) {


        // An index equal to or above the list size changes no field or view; for example, with 3
        // segments, number 3 does nothing.
        if (editAudioModel.getAuri().size() > number) {

            // audioFile is switched before the bar is reset, so any range values reported from
            // here on are written into the newly chosen segment.
            audioFile = editAudioModel.getAuri().get(number);

            starttime = audioFile.getStartTime();
            endtime = audioFile.getEndTime();
            completeDuration = audioFile.getCompleteDuration();

            // set max value
            crystalRangeSeekbar.setMaxValue(completeDuration);

            // The cover is derived from the segment's own uri, so it changes with each segment
            // selected.
            Bitmap bitmap = ConvertURIToBitmap.convertURIToBitmap(audioFile.getAuri(), getApplicationContext());
            cover_image.setImageBitmap(bitmap);

            // A saved end of 0 means the segment has no trim yet, so the whole length from 0 to
            // completeDuration is offered.
            if (endtime == 0) {

                startTime.setText(StringForTime.stringForTime(0L));
                // For example, a segment with a complete duration of 90 shows labels built from 0
                // and 90000, with the thumbs at 0 and 90.
                endTime.setText(StringForTime.stringForTime(completeDuration * 1000));

                crystalRangeSeekbar.setMinStartValue(0f);
                crystalRangeSeekbar.setMaxStartValue(completeDuration);
                // The start values set just above are applied to the bar by apply().
                crystalRangeSeekbar.apply();

            } else {

                // A segment already trimmed comes back with its saved thumbs; for example, start
                // 10 and end 40 give labels from 10000 and 40000.
                startTime.setText(StringForTime.stringForTime(starttime * 1000));
                endTime.setText(StringForTime.stringForTime(endtime * 1000));

                crystalRangeSeekbar.setMinStartValue(starttime);
                crystalRangeSeekbar.setMaxStartValue(endtime);
                crystalRangeSeekbar.apply();
            }

            // Called with the selected segment after its range is shown and before playback is
            // scheduled.
            FileUtils.singleAudioModelToFile(getApplicationContext(), audioFile);

            // Playback starts 100 ms later on the main thread; onDestroy removes this runnable if
            // it has not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The player gets the model's text file and the whole model, not just the
                    // selected segment.
                    ijkvideoview.setAudioPathAndFilters(editAudioModel.getTxtFile(), editAudioModel);
                    ijkvideoview.start();

                    // audioFile is read when the player reports prepared, not when the runnable
                    // was posted, so a later segment choice decides where it seeks.
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {

                            // The saved start is converted the same way as in the seekbar
                            // listener, start times 1000.
                            ijkvideoview.seekTo(audioFile.getStartTime() * 1000);
                            // The controller is attached only after preparation, so it is bound to
                            // a player that has a loaded source.
                            ijkvideoview.setMediaController(audioControllerView, frameLayout);

                        }
                    });
                }
            }, 100);

        }
    }

    /**
     * Sets up the segment strip from the number of segments in the model.
     */
    private void showSegments() {


        // A single segment needs no chooser, so the strip is hidden for a list of one or fewer.
        if (editAudioModel.getAuri().size() > 1) {
            segments.setVisibility(View.VISIBLE);
        } else {
            segments.setVisibility(View.GONE);
        }


        // Sizes 2 to 10 turn on the first n buttons. Any other size, including 1 and sizes above
        // 10, changes no button. Buttons are only ever made visible here, never hidden.
        switch (editAudioModel.getAuri().size()) {

            case 10:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
                video7.setVisibility(View.VISIBLE);
                video8.setVisibility(View.VISIBLE);
                video9.setVisibility(View.VISIBLE);
                video10.setVisibility(View.VISIBLE);
                break;

            case 9:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
                video7.setVisibility(View.VISIBLE);
                video8.setVisibility(View.VISIBLE);
                video9.setVisibility(View.VISIBLE);
                break;

            case 8:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
                video7.setVisibility(View.VISIBLE);
                video8.setVisibility(View.VISIBLE);
                break;

            case 7:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
                video7.setVisibility(View.VISIBLE);
                break;

            case 6:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
                break;

            case 5:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                break;

            case 4:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                break;

            case 3:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                break;

            case 2:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * segmentNumber is 1-based, while setTrimAudioSegment takes a 0-based index. This is why each
     * button passes n and n - 1.
     */
    private void currentSegment(int segmentNumber) {


        // Exactly one button gets colorPrimary and the other nine get dark_grey; a number outside
        // 1 to 10 leaves every colour as it was.
        switch (segmentNumber) {

            case 1:
                // The colour is looked up from resources on every call, so a change to
                // colorPrimary or dark_grey in resources shows up here.
                video1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 2:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 3:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 4:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 5:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 6:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 7:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 8:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 9:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                video10.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                break;

            case 10:
                video1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video5.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video6.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video7.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video8.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video9.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                video10.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;

            default:
                break;
        }

    }

    /**
     * Playback is paused before the superclass step whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        // The player is checked for null and paused only while it is actually playing.
        if (ijkvideoview != null && ijkvideoview.isPlaying()) {
            ijkvideoview.pause();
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
        // This drops any delayed playback start still waiting from setTrimAudioSegment, so it
        // cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
