/*
 * Applies the single-delay theme to a beep followed by silence. The theme is checked in three
 * places: the theme screen's preview filter, the editor's model and filter after Next, and the
 * sound of the saved file.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.constants.Constant;
import synodex.com.audioeditor.ffmpegcommand.FiltersCommand;
import synodex.com.audioeditor.model.EditAudioModel;

public class ThemeAudioActivityTest extends JobTestBase {

    @Test
    public void singleDelayEchoesTheBeepIntoTheSilenceAfterIt() {
        // A 1 s 440 Hz beep padded with silence to 3 s, so everything after 1 s is silent in the
        // input.
        File beep = media("beep.wav", "sine=frequency=440:d=1,apad=whole_dur=3");
        ThemeAudioActivity theme = Robolectric.buildActivity(ThemeAudioActivity.class,
                new Intent().putExtra("audio_model", audioModel(beep, 3))).setup().get();
        theme.findViewById(R.id.effect6).performClick();
        String echo = FiltersCommand.getThemeCommand(Constant.THEME.SINGLE_DELAY);
        // The theme's filter is joined to the preview chain with a comma, as its last step.
        assertTrue(af(theme).endsWith("," + echo));

        EditAudioActivity editor = open(theme, R.id.next, EditAudioActivity.class);
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        assertEquals(Constant.THEME.SINGLE_DELAY, model.getTheme());
        // Before the theme can be checked, the editor's loudness value has to move off 5 and its
        // preview filter has to be set.
        idleUntil("the loudness probe and the preview", () -> model.getMaxDecibal() != 5 && af(editor) != null);
        assertTrue(af(editor).endsWith("," + echo));
        editor.findViewById(R.id.save).performClick();
        save(editor, "echo");

        // 400 ms after the beep ends, the input is silent; the echo (gain 0.8 * 0.8 * 0.5) is not.
        File out = output("echo.mp3");
        assertEquals(3, duration(out), 0.2);
        assertTrue(peakAfterBeep(beep) < -80);
        // The echo's gain of 0.32 is about -9.9 dB, so requiring an echoed peak within 15 dB of
        // the beep's peak leaves about 5 dB of slack.
        assertTrue(peakAfterBeep(out) > maxVolume(beep) - 15);
    }

    /**
     * Reads the loudest level between 1.1 s and 1.3 s, after the 1 s beep has ended.
     */
    private static double peakAfterBeep(File file) {
        return maxVolume(file, "-ss", "1.1", "-t", "0.2");
    }
}
