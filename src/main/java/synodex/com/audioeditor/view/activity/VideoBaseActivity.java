/*
 * Plays a list of video clips one after another as one timeline, for subclasses that supply the
 * views, handler and model. useBundle loads the clip at currentPosition into the player after a
 * 100 ms delay and seeks to pauseDuration. On completion it advances to the next clip or resets to
 * the start. progress holds the seconds of all earlier clips; setTimer adds it to the player
 * position every 500 ms so the seek bar and time label show the combined timeline. changeProgress
 * turns a timeline seek into a clip index and offset. handler, the views and editVideoModel must
 * be assigned before useBundle or onDestroy run.
 */
package synodex.com.audioeditor.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.utils.StringForTime;
import synodex.com.audioeditor.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoBaseActivity extends BaseActivity {

    public EditVideoModel editVideoModel;
    public ArrayList<VideoFile> videoFiles;
    public IjkVideoView ijkvideoview;
    public Handler handler;
    public CountDownTimer countDownTimer;
    /**
     * currentPosition is the clip index, progress the seconds before that clip, and pauseDuration
     * the milliseconds into the clip to seek to.
     */
    public int currentPosition = 0, progress, pauseDuration;
    /**
     * Whether onPause found the player playing; a subclass's onResume starts it again only then.
     */
    public boolean resume;
    public ImageView pause;
    public TextView time_current, end_time;
    public SeekBar mediacontroller_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removing pending posts stops the delayed player setup from running after destruction.
        handler.removeCallbacksAndMessages(null);
        cancelTimer();
        super.onDestroy();
    }

    public void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    public void setTimer(){
        cancelTimer();
        // The timer runs for the clip's complete duration in seconds times 1000.
        int duration  = videoFiles.get(currentPosition).getCompleteDuration() * 1000;
        countDownTimer = new CountDownTimer(duration, 500) {
            public void onTick(long millisUntilFinished) {
                int position= ijkvideoview.getCurrentPosition();
                if (position > 0) {
                    // round the player position to the nearest whole second
                    position = (position / 1000) * 1000;
                    // E.g. 2450 ms becomes 2000, then 2450 > 2400 lifts it to 3000; 2300 stays at
                    // 2000.
                    if (ijkvideoview.getCurrentPosition() > position + 400) {
                        position = position + 1000;
                    }
                }
                // E.g. earlier clips totalling 30 s plus a position of 3000 ms give 33000 ms,
                // which puts the bar at 33.
                int pos = position + (progress * 1000);
                time_current.setText(StringForTime.stringForTime(pos));
                mediacontroller_progress.setProgress(pos/1000);
            }
            public void onFinish() {
            }
        }.start();
    }

    public void setProgress(){
        progress = 0;
        // Sums trimmed lengths (end minus start); e.g. clips 10–40 and 0–20 with currentPosition 1
        // give 30.
        for(int i = 0; i< currentPosition; i++){
            progress += videoFiles.get(i).getEndTime()-videoFiles.get(i).getStartTime();
        }
    }

    /**
     * E.g. clip lengths 30 and 20 with seconds 45: 45 > 30 leaves 15 and progress 30, then 15 ≤ 20
     * stops at clip 1 with pauseDuration 15000. Exactly 30 stays at the end of clip 0.
     */
    public void changeProgress(int seconds){
        progress = 0;
        currentPosition = 0;
        for(int i = 0; i< videoFiles.size(); i++){
            currentPosition = i;
            long duration = videoFiles.get(i).getEndTime()-videoFiles.get(i).getStartTime();
            if(seconds > duration){
                seconds = (int)(seconds-duration);
                progress = (int)(progress + duration);
            }else{
                break;
            }
        }
        pauseDuration = seconds*1000;
        useBundle();
    }

    public void getCompleteDuration(){
        int duration = 0;
        for(int i = 0; i< videoFiles.size(); i++){
            duration += videoFiles.get(i).getEndTime()-videoFiles.get(i).getStartTime();
        }
        // The bar's max is in seconds, matching the pos/1000 set by the timer.
        end_time.setText(StringForTime.stringForTime((duration)*1000));
        mediacontroller_progress.setMax(duration);
    }

    public void useBundle(){
        videoFiles = editVideoModel.getVuri();
        getCompleteDuration();
        // An index past the end loads nothing.
        if(videoFiles.size() > currentPosition){
            VideoFile videoFile = videoFiles.get(currentPosition);
            FileUtils.singleVideoModelToFile(getApplicationContext(), videoFile);
            handler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    ijkvideoview.setVideoPathAndFilters(editVideoModel.getTxtFile(), editVideoModel);
                    ijkvideoview.seekTo(pauseDuration);
                    ijkvideoview.start();
                    ijkvideoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            setTimer();
                        }
                    });
                    ijkvideoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer iMediaPlayer) {
                            cancelTimer();
                            // The next clip starts from its beginning.
                            pauseDuration = 0;
                            if(videoFiles.size() > (currentPosition+1)){
                                currentPosition++;
                                setProgress();
                                useBundle();
                            }else{
                                // After the last clip, the position resets to the start and the
                                // play icon is shown; playback is not restarted.
                                progress = 0;
                                currentPosition = 0;
                                pause.setBackgroundResource(R.drawable.ic_play_white_24dp);
                            }
                        }
                    });
                }
            },100);
        }
    }
}
