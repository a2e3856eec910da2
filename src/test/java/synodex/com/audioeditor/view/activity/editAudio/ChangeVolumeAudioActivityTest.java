/*
 * Opens the volume screen from the editor, drags the slider to its end, and checks that the
 * preview filter uses the model's measured headroom as its gain. After saving, the output must be
 * much louder than the input. A second test checks that dragging while the preview is paused
 * leaves it paused where it was.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class ChangeVolumeAudioActivityTest extends JobTestBase {

    @Test
    public void raisingTheVolumeMakesTheOutputLouder() {
        File tone = media("tone.wav", "sine=frequency=440:d=3");
        ActivityController<EditAudioActivity> controller = audioEditor(tone, 3);
        EditAudioActivity editor = controller.get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        ChangeVolumeAudioActivity volume = open(editor, R.id.change_volume, ChangeVolumeAudioActivity.class);
        SeekBar bar = volume.findViewById(R.id.decibal_seekBar);
        // The slider starts in the middle, at 50.
        assertEquals(50, bar.getProgress());
        // A drag to the right end: progress changes, then the drag ends.
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // At the slider's maximum the gain equals maxDecibal, the measured headroom.
        assertTrue(af(volume).startsWith("volume=" + model.getMaxDecibal() + "dB"));
        volume.findViewById(R.id.done).performClick();
        back(editor, volume);
        // Pausing and resuming the editor mirrors a return to it after the sub-screen closes.
        controller.pause().resume();

        editor.findViewById(R.id.save).performClick();
        save(editor, "louder");
        // The saved file must peak more than 10 dB above the input.
        assertTrue(maxVolume(output("louder.mp3")) > maxVolume(tone) + 10);
    }

    @Test
    public void aPausedPreviewStaysPausedWhereItWas() {
        EditAudioActivity editor = audioEditor(media("tone.wav", "sine=d=3"), 3).get();
        dragWhilePaused(open(editor, R.id.change_volume, ChangeVolumeAudioActivity.class), R.id.decibal_seekBar, 100);
    }
}
