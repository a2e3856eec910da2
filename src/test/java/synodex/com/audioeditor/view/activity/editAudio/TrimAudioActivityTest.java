/*
 * Trims a 4 s tone with the trim screen's range bar and checks the length of the saved file.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class TrimAudioActivityTest extends JobTestBase {

    @Test
    public void trimsToTheChosenRange() {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        TrimAudioActivity sub = open(editor, R.id.trim_audio, TrimAudioActivity.class);
        // As on the other audio screens, the trim preview plays the model's text file.
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        CrystalRangeSeekbar range = sub.findViewById(R.id.crystalRangeSeekbar);
        // A range of 1 to 3 on the 4 s clip keeps 2 s; the new start values take effect only on
        // apply().
        range.setMinStartValue(1).setMaxStartValue(3).apply();
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "trimmed");
        assertEquals(2, duration(output("trimmed.mp3")), 0.2);
    }
}
