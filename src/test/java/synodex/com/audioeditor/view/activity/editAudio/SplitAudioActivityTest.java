/*
 * Splits a 4 s tone at the middle of the split screen's bar and checks the length of both saved
 * parts. A second test checks that a clip shorter than a second opens with the bar at 0.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class SplitAudioActivityTest extends JobTestBase {

    @Test
    public void splitsInTheMiddle() throws IOException {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        SplitAudioActivity sub = open(editor, R.id.split_audio, SplitAudioActivity.class);
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        ((SeekBar) sub.findViewById(R.id.seekBar)).setProgress(50);
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        // A file already named like the second part with an underscore stays as it is.
        Files.copy(media("old.mp3", "sine=d=1").toPath(), output("second_part.mp3").toPath());
        editor.findViewById(R.id.save).performClick();
        // The second name keeps its space, so the part is saved as "second part.mp3" and not under
        // the underscored name prepared above.
        save(editor, "first", "second part");
        assertEquals(2, duration(output("first.mp3")), 0.2);
        assertEquals(2, duration(output("second part.mp3")), 0.2);
        // The 1 s file copied in before saving still lasts 1 s, so it was not overwritten.
        assertEquals(1, duration(output("second_part.mp3")), 0.2);
    }

    @Test
    public void aClipUnderASecondOpensWithTheBarAtTheStart() {
        // The clip lasts 0.5 s and is passed with a length of 0.
        EditAudioActivity editor = audioEditor(media("short.mp3", "sine=d=0.5"), 0).get();
        SplitAudioActivity sub = open(editor, R.id.split_audio, SplitAudioActivity.class);
        assertEquals(0, ((SeekBar) sub.findViewById(R.id.seekBar)).getProgress());
    }
}
