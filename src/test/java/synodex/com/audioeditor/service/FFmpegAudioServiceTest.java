/*
 * Starts the audio service the way the save screen does: an intent carries the model and a result
 * receiver, and the test idles until the service stops itself. The receiver appends every bundle
 * it gets to results in arrival order. Each test then reads the last bundle for ffmpeg's final
 * output line or for the finish flag.
 */
package synodex.com.audioeditor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.model.EditAudioModel;

public class FFmpegAudioServiceTest extends JobTestBase {

    /**
     * JUnit makes a new instance for each test method, so this list only ever holds bundles from
     * the current test's save.
     */
    private final List<Bundle> results = new ArrayList<>();

    /** Runs the service on the model as the save screen starts it, until it stops itself. */
    private void save(EditAudioModel model, File output) {
        model.setOutputFile1(output.getPath());
        // The receiver is built on a main-looper handler, so its callbacks run as that looper is
        // idled.
        FFmpegResultReceiver receiver = new FFmpegResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> results.add(data));
        Intent intent = new Intent().putExtra("audio_model", model).putExtra("result_receiver", receiver);
        // Runs create and then onStartCommand with flags 0 and start id 1, as a first start of the
        // service would.
        FFmpegAudioService service = Robolectric.buildService(FFmpegAudioService.class, intent).create().startCommand(0, 1).get();
        idleUntil("the service to stop itself", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMissingInputSendsFfmpegsLastLineAndNoFinish() {
        save(audioModel(new File("/nonexistent/missing.wav"), 2), output("never.mp3"));
        // When the input cannot be opened, the last progress line is ffmpeg's own error: the input
        // path followed by its message.
        assertEquals("/nonexistent/missing.wav: No such file or directory",
                results.get(results.size() - 1).getString("ffmpeg_progress"));
        // No bundle at all may carry the finish key, including earlier progress bundles.
        for (Bundle result : results)
            assertFalse(result.containsKey("ffmpeg_finish"));
    }

    @Test
    public void pathsWithSpacesKeepTheirSpaces() {
        // Both the output name and the input name contain a space, so both paths have to survive
        // the command splitting.
        File out = output("My Song.mp3");
        save(audioModel(media("my tone.wav", "sine=d=2"), 2), out);
        assertTrue(results.get(results.size() - 1).getBoolean("ffmpeg_finish"));
        // A 2 s tone must come out within 0.2 s of 2 s.
        assertEquals(2, duration(out), 0.2);
    }
}
