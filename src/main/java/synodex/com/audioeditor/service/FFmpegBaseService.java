package synodex.com.audioeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import synodex.com.audioeditor.constants.IntentConstants;

/**
 * Runs the ffmpeg argument strings a subclass gives, one after the other, and reports to the
 * ResultReceiver from the "result_receiver" extra: "ffmpeg_progress" while running and, on a
 * failure, ffmpeg's last line; "ffmpeg_finish" = true only after the last step succeeds.
 */
public abstract class FFmpegBaseService extends Service {

    /**
     * Matches ffmpeg's progress field, e.g. "time=00:01:05.50" gives hours 0, minutes 1 and
     * seconds 5.50. Group 4 is only the optional fraction inside group 3.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    private ResultReceiver receiver;
    private List<String> commands = new ArrayList<>();
    private float expectedSeconds;

    /**
     * Adds the argument strings to run, in order, and returns the expected output length in
     * seconds; adds nothing when the intent holds no usable model.
     */
    protected abstract float addCommands(Intent intent, List<String> commands);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start drops any steps still queued from an earlier intent.
        commands.clear();
        if (intent != null) {
            receiver = intent.getParcelableExtra(IntentConstants.RESULT_RECEIVER);
            // With a null intent the list stays empty, so the service ends through fail.
            expectedSeconds = addCommands(intent, commands);
        }
        if (commands.isEmpty())
            fail("Nothing to process");
        else
            runNext();
        // Not sticky: a killed run is not restarted, so a half-finished save never resumes on its
        // own.
        return START_NOT_STICKY;
    }

    private void runNext() {
        // An empty queue here means every step succeeded, and this is the only place the finish
        // flag is sent.
        if (commands.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IntentConstants.FFMPEG_FINISH, true);
            send(bundle);
            stopSelf();
            return;
        }
        // Spaces inside paths were written as "__" so that each path stays one token.
        List<String> args = new ArrayList<>();
        // Tokens are split on single spaces, and empty tokens left by repeated spaces are dropped.
        for (String token : commands.remove(0).split(" ")) {
            if (!token.isEmpty())
                args.add(token.replace("__", " "));
        }
        try {
            // Callbacks arrive on the main thread; the next step starts from onSuccess.
            FFmpeg.getInstance(this).execute(args.toArray(new String[args.size()]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    progress(message);
                }

                @Override
                public void onFailure(String message) {
                    fail(message);
                }

                @Override
                public void onSuccess(String message) {
                    runNext();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Only one FFmpeg command may run at a time, so this start is reported as a failure.
            fail("Another FFmpeg command is already running");
        }
    }

    /**
     * Turns ffmpeg's "time=HH:MM:SS.xx" into a percent of the expected length; other lines are
     * not sent.
     */
    private void progress(String line) {
        Matcher matcher = line == null ? null : TIME.matcher(line);
        if (matcher == null || !matcher.find())
            return;
        // E.g. time=01:02:03.5 gives 3600 + 120 + 3.5 = 3723.5 seconds.
        float seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Float.parseFloat(matcher.group(3));
        String text = "Processing";
        // The percent is capped at 100 because ffmpeg's time can pass the estimate, e.g. 30 of 120
        // seconds gives 25%. With no estimate only "Processing" is sent.
        if (expectedSeconds > 0)
            text += " " + Math.min(100, (int) (seconds * 100 / expectedSeconds)) + "%";
        sendProgress(text);
    }

    private void fail(String message) {
        String last = message == null ? "" : message.trim();
        // With no line break lastIndexOf gives -1, so +1 keeps the whole text. E.g. "a\nb" gives
        // "b".
        last = last.substring(Math.max(last.lastIndexOf('\n'), last.lastIndexOf('\r')) + 1).trim();
        sendProgress(last.isEmpty() ? "Processing failed" : last);
        // Clearing the queue stops the later steps, so a failure never sends the finish flag.
        commands.clear();
        stopSelf();
    }

    private void sendProgress(String text) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentConstants.FFMPEG_PROGRESS, text);
        send(bundle);
    }

    private void send(Bundle bundle) {
        if (receiver != null)
            receiver.send(0, bundle);
    }
}
