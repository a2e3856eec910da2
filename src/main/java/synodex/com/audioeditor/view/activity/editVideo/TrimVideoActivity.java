/*
 * Lets the user trim each clip of a multi-clip edit. The clips arrive in an EditVideoModel under
 * the "video_model" extra, and one clip at a time is loaded into the player, a second-based range
 * slider and a six-frame thumbnail strip. setTrimVideoSegment is the hub: onCreate and the tab
 * listeners call it with a zero-based index, and it points the shared videoFile field at that
 * clip, sets the slider from the clip's stored start and end, and restarts a background frame
 * extractor. Slider moves write the chosen seconds back into videoFile, and the Next button
 * returns the whole model with RESULT_OK. The thumbnail list belongs to this activity, is handed
 * to the adapter once, and is cleared and filled only on the UI thread.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lormelio.videorangeslider.RangeSlider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.view.activity.BaseActivity;
import synodex.com.audioeditor.view.adapter.TrimVideoAdapter;
import synodex.com.audioeditor.view.mediaController.VideoControllerView;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TrimVideoActivity extends BaseActivity {
    /**
     * Bar holding the clip tabs; showSegments shows it only when the model has two or more clips.
     */
    private LinearLayout segments;
    /**
     * Ten tab labels, one per clip, so at most ten clips get a tab; next hands the edited model
     * back to the caller.
     */
    private TextView video10, video1, video2, video3, video4, video5, video6, video7, video8, video9, next;
    private FrameLayout frameLayout;
    private VideoControllerView videoControllerView;
    private RangeSlider range_slider;
    private RecyclerView range_rv;
    private TrimVideoAdapter adapter;
    /**
     * Extractor for the clip now shown; it is replaced on every clip switch and cancelled in
     * onDestroy.
     */
    private RemainingFrameExtractorClass remainingFrameExtractorClass;
    /**
     * Thumbnail bitmaps shared by reference with the adapter; the extractor clears it and appends
     * to it, and the adapter reads it.
     */
    private List<Bitmap> list = new ArrayList<>();
    private IjkVideoView ijkvideoview;
    /**
     * Stays null when the extra is missing, in which case no clip is loaded.
     */
    private EditVideoModel editVideoModel;
    private ImageView back;
    /**
     * Clip currently shown; the slider listener writes trim points into it and onPrepared reads
     * its start from it.
     */
    private VideoFile videoFile;
    private TextView start_time, end_time;
    /**
     * Latest slider positions in milliseconds, i.e. slider index × 1000.
     */
    private int endTime, startTime;
    private AdView mAdView;
    // whether onPause found the player playing; only then does onResume start it again
    private boolean resume;

    /**
     * Binds the views, attaches the thumbnail adapter, loads the first clip if a model was passed,
     * wires the buttons, tabs and slider, and requests the banner ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);

        mAdView = (AdView) findViewById(R.id.adView);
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
        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);
        frameLayout = (FrameLayout) findViewById(R.id.controller);
        ijkvideoview = (IjkVideoView) findViewById(R.id.ijkvideoview);
        range_rv = (RecyclerView) findViewById(R.id.range_rv);
        range_slider = (RangeSlider) findViewById(R.id.range_slider);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        // One controller is created here and reused for every clip; onPrepared attaches it to the
        // player each time a clip is loaded.
        videoControllerView = new VideoControllerView(this, false);
        // The adapter gets the same list object the extractor fills, so notifyDataSetChanged alone
        // is enough to show new frames.
        adapter = new TrimVideoAdapter(list, getApplicationContext());
        // Horizontal layout so the thumbnails form a strip under the slider.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        range_rv.setLayoutManager(layoutManager);
        range_rv.setItemAnimator(new DefaultItemAnimator());
        range_rv.setAdapter(adapter);

        // Without extras or without a model, neither showSegments nor setTrimVideoSegment runs and
        // the screen stays empty.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            editVideoModel = data.getParcelable("video_model");
            if (editVideoModel != null) {
                // The tabs are made visible first, and then clip 0 is loaded into player, slider
                // and strip.
                showSegments();
                setTrimVideoSegment(0);
            }
        }

        // Finishes without setResult, so the caller gets the Activity default of RESULT_CANCELED
        // and no model back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the model whose clips hold the trim points set through the slider, in
                // seconds.
                Intent result = new Intent();
                result.putExtra("video_model", editVideoModel);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        // Each tab passes its 1-based number to currentSegment and the matching 0-based index to
        // setTrimVideoSegment; tab video3, for example, highlights tab 3 and loads
        // getVuri().get(2).
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(1);
                setTrimVideoSegment(0);
            }
        });
        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(2);
                setTrimVideoSegment(1);
            }
        });
        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(3);
                setTrimVideoSegment(2);
            }
        });
        video4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(4);
                setTrimVideoSegment(3);
            }
        });
        video5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(5);
                setTrimVideoSegment(4);
            }
        });
        video6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(6);
                setTrimVideoSegment(5);
            }
        });
        video7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(7);
                setTrimVideoSegment(6);
            }
        });
        video8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(8);
                setTrimVideoSegment(7);
            }
        });
        video9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(9);
                setTrimVideoSegment(8);
            }
        });
        video10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSegment(10);
                setTrimVideoSegment(9);
            }
        });

        // Slider indices are seconds. For example, leftIndex 3 and rightIndex 12 give startTime
        // 3000 and endTime 12000 ms, update both labels and seek the player to 3000 ms.
        range_slider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider rangeSlider, int leftIndex, int rightIndex) {

                startTime = leftIndex * 1000;
                endTime = rightIndex * 1000;
                start_time.setText(StringForTime.stringForTime(startTime));
                end_time.setText(StringForTime.stringForTime(endTime));

                // Playback is stopped so the player rests on the new start point after the seek
                // rather than running on past it.
                if (ijkvideoview.isPlaying()) {
                    ijkvideoview.pause();
                }
                ijkvideoview.seekTo(startTime);

                // The clip keeps seconds, not milliseconds; setTrimVideoSegment reads these values
                // back when the tab is revisited, and Next returns them in the model.
                videoFile.setStartTime(leftIndex);
                videoFile.setEndTime(rightIndex);

                // Refreshes the controller so its progress shows the position just sought to.
                videoControllerView.setProgress();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is shown only once an ad has loaded and set to GONE on failure, so a failed
        // request leaves no empty space in the layout.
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
     * Loads clip i (0-based) into every part of the screen: it sets videoFile, scales the slider,
     * sets the labels, starts playback and restarts the thumbnail extraction. An index past the
     * end of the clip list does nothing, so a tab for a missing clip only changes its highlight.
     */
    private void setTrimVideoSegment(int i) {
        if (editVideoModel.getVuri().size() > i) {

            videoFile = editVideoModel.getVuri().get(i);
            int mStartTime = videoFile.getStartTime();
            int mEndTime = videoFile.getEndTime();
            int totalDuration = videoFile.getCompleteDuration();

            // The slider is scaled to the clip's full duration in seconds; the right index set to
            // totalDuration below marks the clip's end.
            range_slider.setTickCount(totalDuration);

            // An end time of 0 means the segment has not been trimmed yet
            if (mEndTime == 0) {
                start_time.setText(StringForTime.stringForTime(0));
                // An untrimmed clip shows its whole length; a 45-second clip gives labels for 0
                // and 45000 ms and slider indices 0 and 45.
                end_time.setText(StringForTime.stringForTime(totalDuration * 1000));
                range_slider.setLeftIndex(0);
                range_slider.setRightIndex(totalDuration);
            } else {
                // Stored trim points are seconds, so they are scaled by 1000 for the labels and
                // used as-is for the slider indices.
                start_time.setText(StringForTime.stringForTime(mStartTime * 1000));
                end_time.setText(StringForTime.stringForTime(mEndTime * 1000));
                range_slider.setLeftIndex(mStartTime);
                range_slider.setRightIndex(mEndTime);
            }

            // The model is passed along with the path, so the filters chosen for the whole edit
            // apply during preview.
            ijkvideoview.setVideoPathAndFilters(videoFile.getVuri(), editVideoModel);
            // start is called before the listener is set; the seek and the controller attachment
            // wait for onPrepared instead of running against a player that is not ready.
            ijkvideoview.start();
            ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Reads videoFile when the player is ready, so it uses the clip just loaded;
                    // the start in seconds is scaled to the milliseconds seekTo takes.
                    ijkvideoview.seekTo(videoFile.getStartTime() * 1000);
                    ijkvideoview.setMediaController(videoControllerView, frameLayout);
                }
            });

            // An AsyncTask instance can run only once, so each clip gets a fresh one; the previous
            // task is cancelled first so its pending frames are not added to the new clip's strip.
            if (remainingFrameExtractorClass != null) {
                remainingFrameExtractorClass.cancel(true);
                remainingFrameExtractorClass = null;
                remainingFrameExtractorClass = new RemainingFrameExtractorClass(videoFile);
                remainingFrameExtractorClass.execute();
            } else {
                remainingFrameExtractorClass = new RemainingFrameExtractorClass(videoFile);
                remainingFrameExtractorClass.execute();
            }
        }
    }

    /**
     * Shows the tab bar only for two or more clips. Sizes 2 to 10 make the first n tabs visible (4
     * clips give tabs 1 to 4); any other size leaves the tabs' visibility untouched.
     */
    private void showSegments() {
        if (editVideoModel.getVuri().size() > 1) {
            segments.setVisibility(View.VISIBLE);
        } else {
            segments.setVisibility(View.GONE);
        }

        switch (editVideoModel.getVuri().size()) {
            case 2:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                break;
            case 3:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                break;
            case 4:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                break;
            case 5:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                break;
            case 6:
                video1.setVisibility(View.VISIBLE);
                video2.setVisibility(View.VISIBLE);
                video3.setVisibility(View.VISIBLE);
                video4.setVisibility(View.VISIBLE);
                video5.setVisibility(View.VISIBLE);
                video6.setVisibility(View.VISIBLE);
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
        }
    }

    /**
     * Highlights tab i (1-based) in the primary colour and paints the other nine dark grey; a
     * value outside 1 to 10 changes nothing.
     */
    private void currentSegment(int i) {
        switch (i) {
            case 1:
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
        }
    }

    @Override
    public void onPause() {
        // The playing state is read before pausing, because isPlaying would report false once
        // paused.
        resume = ijkvideoview != null && ijkvideoview.isPlaying();
        if (resume) {
            ijkvideoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes when the activity returns only if it was playing before the pause; on
        // first start, setTrimVideoSegment has already started it.
        if (resume) {
            ijkvideoview.start();
        }
    }

    /**
     * Stops the player and cancels the extractor; after cancellation the extractor's pending UI
     * runnables skip adding their bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ijkvideoview.stopPlayback();
        if (remainingFrameExtractorClass != null) {
            remainingFrameExtractorClass.cancel(true);
        }
    }

    /**
     * Background task that grabs six evenly spaced thumbnails from one clip and adds each to the
     * shared list as it arrives. The File result is always null, and onPostExecute uses it only to
     * refresh the adapter.
     */
    private class RemainingFrameExtractorClass extends AsyncTask<Void, Void, File> {
        /**
         * Holds its own clip reference, so a later change to the activity's videoFile does not
         * change which clip this task reads.
         */
        private VideoFile videoFile;

        public RemainingFrameExtractorClass(VideoFile videoFile) {
            this.videoFile = videoFile;
        }

        /**
         * Only the default handling; a cancelled task never reaches onPostExecute, so it does not
         * make the final adapter refresh.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the previous clip's frames leave the
            // list before any frame of this clip is added.
            list.clear();
        }

        @Override
        protected File doInBackground(Void... voids) {
            android.media.MediaMetadataRetriever mediaMetadataRetriever = new android.media.MediaMetadataRetriever();
            try {
                // The retriever reads the clip's file path; if the source cannot be opened, the
                // exception goes to the catch below and the strip stays empty.
                mediaMetadataRetriever.setDataSource(videoFile.getPath());
                // The duration metadata is in milliseconds. If it is missing, parseLong throws,
                // the catch handles it and no frames are produced.
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
                final int numOfFrame = 6;
                // A 12000 ms clip gives an interval of 2000 ms; a clip shorter than 6 ms gives 0,
                // and every grab then asks for the first frame.
                long interval = duration / numOfFrame;

                // Thumbnails are taken at evenly spaced points across the clip
                for (int i = 0; i < numOfFrame; i++) {
                    // getFrameAtTime takes microseconds, hence the × 1000. For a 12000 ms clip the
                    // requests are 0, 2000000 … 10000000 µs, so the last thumbnail is at 5/6 of
                    // the clip, not its end.
                    final Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval * 1000);
                    // The cancel check comes after the frame grab. A task replaced by a newer
                    // segment selection stops without adding its bitmap.
                    if (isCancelled()) {
                        return null;
                    }
                    // The list is shared with the adapter, so each bitmap is added on the UI
                    // thread, where the list is cleared and read; a task cancelled before its add
                    // runs adds nothing to the list that the new task has cleared. The strip fills
                    // in as frames arrive instead of waiting for all six.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                list.add(bitmap);
                            }
                            // The adapter is refreshed even when the bitmap was skipped; that
                            // refresh only redraws the list as it is.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The retriever's decoder is let go whether the task finished, was cancelled or
                // failed.
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Nothing is returned to the UI, because the frames were already delivered one by one
            // through runOnUiThread.
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            adapter.notifyDataSetChanged();
        }
    }
}
