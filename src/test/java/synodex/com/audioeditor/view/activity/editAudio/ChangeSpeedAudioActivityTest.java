/*
 * Opens the speed screen from the editor, checks that the slider sets the model's speed and the
 * preview player's speed, then saves. The saved file is checked by its length and by how quiet its
 * tail is. A second test checks that dragging while the preview is paused leaves it paused where
 * it was.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class ChangeSpeedAudioActivityTest extends JobTestBase {

    @Test
    public void doublesTheSpeed() {
        // 2 s of tone, then 2 s of silence: sped up, the silence is the output's second half.
        File tone = media("tone.mp3", "aevalsrc=0.1*sin(2*PI*440*t)*lt(t\\,2):d=4");
        EditAudioActivity editor = audioEditor(tone, 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        ChangeSpeedAudioActivity sub = open(editor, R.id.change_speed, ChangeSpeedAudioActivity.class);
        SeekBar bar = sub.findViewById(R.id.speed_seekBar);
        // Back on the 1.00x point after a move, the speed is 1 again.
        bar.setProgress(0);
        // Moving to 0 first makes 33 a real change, so the return to 1 is tested rather than the
        // starting value.
        bar.setProgress(33);
        assertEquals(1, ((EditAudioModel) ReflectionHelpers.getField(sub, "editAudioModel")).getSpeed(), 0);
        bar.setProgress(100);
        // The new speed reaches the player only when the drag ends, so the stop-tracking callback
        // is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2, player(sub).getSpeed(), 0.001);
        // The preview plays the model's list file.
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "fast");
        // The file name comes from the save step, and the tail file is cut from the output.
        File out = output("fast.mp3"), tail = new File(out.getParent(), "tail.wav");
        assertEquals(2, duration(out), 0.2);
        // At 2x the 4 s input becomes 2 s, and the silence moves to 1 to 2 s. Cutting from 1.2 s
        // leaves only silence.
        run("ffmpeg", "-v", "error", "-ss", "1.2", "-i", out.getPath(), tail.getPath());
        // The whole output must peak above -30 dB, while the tail must stay below -50 dB.
        assertTrue(maxVolume(out) > -30 && maxVolume(tail) < -50);
    }

    @Test
    public void aPausedPreviewStaysPausedWhereItWas() {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        dragWhilePaused(open(editor, R.id.change_speed, ChangeSpeedAudioActivity.class), R.id.speed_seekBar, 100);
    }
}
