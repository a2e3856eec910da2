/*
 * Builds a video model from two audio clips of 10 s and 20 s and opens the video editor on it. It
 * then checks how a timeline second maps to a clip, to the progress value and to the pause
 * duration, and that the list file is rewritten for that clip. Last, it checks that destroying the
 * screen stops the clip's timer.
 */
package synodex.com.audioeditor.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.VideoFile;
import synodex.com.audioeditor.utils.FileUtils;
import synodex.com.audioeditor.view.activity.editVideo.EditVideoActivity;

public class VideoBaseActivityTest extends JobTestBase {

    /** Clips of 10 s and 20 s: a timeline second gives {clip, seconds before it, offset ms}, and the clip goes to the player's list. */
    @Test
    public void aTimelineSecondPicksTheClipAndItsOffset() throws Exception {
        File[] clips = {media("a.wav", "sine=d=10"), media("b.wav", "sine=d=20")};
        EditVideoModel model = new EditVideoModel();
        model.setFormat(6);
        for (File clip : clips)
            model.getVuri().add(new VideoFile(Uri.fromFile(clip).toString(), clip.getPath(), "c", ".wav", 0, (int) duration(clip), true, 320, 240));
        // The list file starts out holding the first clip only.
        model.setTxtFile(FileUtils.singleVideoModelToFile(RuntimeEnvironment.getApplication(), model.getVuri().get(0)));
        ActivityController<EditVideoActivity> controller = Robolectric.buildActivity(EditVideoActivity.class, new Intent().putExtra("video_model", model)).setup();
        EditVideoActivity screen = controller.get();
        // Waits until the editor's probe has changed maxDecibal away from 5.
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);

        // At 25 s the second clip, which starts at 10 s, is 15 s in, giving {1, 10, 15000}. At 10
        // s the position stays in the first clip with 10000 ms. At 35 s, past the 30 s total, the
        // last clip is still chosen.
        int[][] cases = {{25, 1, 10, 15000}, {10, 0, 0, 10000}, {35, 1, 30, 5000}};
        for (int[] c : cases) {
            screen.changeProgress(c[0]);
            // The actual values are packed in the same order as each case row, so one array
            // comparison checks all three fields.
            assertArrayEquals(c, new int[]{c[0], screen.currentPosition, screen.progress, screen.pauseDuration});
            String list = new String(Files.readAllBytes(Paths.get(model.getTxtFile())));
            // After each move the list file must name the chosen clip's path.
            assertTrue(list, list.contains(clips[c[1]].getPath()));
        }

        // The clip's timer stops with the screen.
        waitForPreview();
        CountDownTimer timer = screen.countDownTimer;
        // The timer has to have started for the later stop to prove anything.
        assertTrue(shadowOf(timer).hasStarted());
        controller.destroy();
        assertFalse(shadowOf(timer).hasStarted());
    }
}
