/*
 * Covers the editor's main flow: the loudness probe fills maxDecibal, and saving writes a 4 s MP3
 * that opens on the result screen. It also covers the remove-noise checkbox, which adds high-pass
 * and low-pass filters to the preview and to the saved file. Destroying the editor stops its
 * preview player.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.view.activity.PlayFinalActivity;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class EditAudioActivityTest extends JobTestBase {

    @Test
    public void savesTheAudioAsMp3AndOpensTheResult() {
        File tone = media("tone.wav", "sine=frequency=440:d=4");
        EditAudioActivity editor = audioEditor(tone, 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        double peak = maxVolume(tone);
        // maxDecibal is the input's negated peak truncated to an int; for example, a peak of -18.4
        // dB gives 18.
        assertEquals((int) -peak, model.getMaxDecibal(), 0);

        editor.findViewById(R.id.save).performClick();
        // The save helper returns the result screen opened once saving finishes.
        PlayFinalActivity result = save(editor, "edited");

        assertEquals("edited.mp3", ((TextView) result.findViewById(R.id.file_name1)).getText().toString());
        File out = output("edited.mp3");
        assertTrue(probe(out, "stream=codec_name").contains("mp3"));
        assertEquals(4, duration(out), 0.2);
    }

    @Test
    public void removeNoiseCutsTheHighFrequencies() {
        File tone = media("high.wav", "sine=frequency=5000:d=3");
        ActivityController<EditAudioActivity> controller = audioEditor(tone, 3);
        EditAudioActivity editor = controller.get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        waitForPreview();
        // With no edits, the preview filter is a 0 dB volume stage.
        assertEquals("volume=0.0dB", af(editor));

        editor.findViewById(R.id.remove_noise).performClick();
        // Tapping the control ticks the checkbox and sets the model flag.
        assertTrue(((CheckBox) editor.findViewById(R.id.removeNoiseCheckBox)).isChecked());
        assertTrue(model.isRemoveNoise());
        // The new filter shows in the preview only after the editor pauses and resumes.
        controller.pause().resume();
        waitForPreview();
        // The filter appends a 200 Hz high-pass and a 3000 Hz low-pass after the volume stage.
        assertEquals("volume=0.0dB,highpass=f=200,lowpass=f=3000", af(editor));

        editor.findViewById(R.id.save).performClick();
        save(editor, "clean");
        // The 5000 Hz tone is above the 3000 Hz cutoff, so the cleaned file must peak more than 5
        // dB lower.
        assertTrue(maxVolume(output("clean.mp3")) < maxVolume(tone) - 5);

        IjkMediaPlayer preview = player(editor);
        // The preview is still playing after the save, and destroying the editor stops it.
        assertTrue(preview.isPlaying());
        controller.destroy();
        assertFalse(preview.isPlaying());
    }
}
