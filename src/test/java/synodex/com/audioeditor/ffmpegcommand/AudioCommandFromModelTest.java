/*
 * Builds the ffmpeg command from an audio model once for each listed theme value, then runs each
 * command through real ffmpeg. Only a non-zero theme may add a filter graph labelled ";[a]". Each
 * command is split into arguments the same way the service splits it.
 */
package synodex.com.audioeditor.ffmpegcommand;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.model.EditAudioModel;

public class AudioCommandFromModelTest extends JobTestBase {

    /** Each theme ThemeAudioActivity sets (and NONE) runs in the saved command as the service splits it. */
    @Test
    public void everyThemeOfTheEffectsScreenRunsInFfmpeg() {
        File tone = media("mono tone.wav", "sine=d=2");
        // The list stops at 5 and then resumes at 8, so 6 and 7 are never built. A failure in any
        // theme ends the loop at that theme.
        for (int theme : new int[]{0, 1, 2, 3, 4, 5, 8, 9, 10}) {
            EditAudioModel model = audioModel(tone, 2);
            model.setTheme(theme);
            model.setOutputFile1(new File(tone.getParent(), "theme " + theme + ".mp3").getPath());
            String command = new AudioCommandFromModel(model, RuntimeEnvironment.getApplication()).getCommand();
            // The command itself is the assertion message, so a failure prints the exact string.
            // Theme 0 must not contain ";[a]"; every other listed theme must contain it.
            assertEquals(command, theme != 0, command.contains(";[a]"));
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            // Splitting on runs of spaces and then turning each "__" back into a space keeps a
            // path such as "mono tone.wav" as a single argument.
            for (String token : command.split(" +"))
                args.add(token.replace("__", " "));
            run(args.toArray(new String[0]));
        }
    }
}
