/*
 * Drives the audio editor through its merge screen from start to finish. A 4 s tone is opened, a 2
 * s tone is appended through the picker, and the saved file must last as long as both together.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class MergeAudioActivityTest extends JobTestBase {

    @Test
    public void appendsThePickedTone() {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        MergeAudioActivity sub = open(editor, R.id.merge_audio, MergeAudioActivity.class);
        // The merge preview plays the model's text file rather than either audio file, and it must
        // still do so after the pick.
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        sub.findViewById(R.id.addAudio).performClick();
        pick(sub, media("second.mp3", "sine=frequency=660:d=2"));
        waitForPreview();
        assertEquals(2, model.getAuri().size());
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        // The text file must name the path of the newly picked file, so the list the preview reads
        // grows with each pick.
        assertTrue(run("cat", model.getTxtFile()).contains(model.getAuri().get(1).getPath()));
        sub.findViewById(R.id.next).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "merged");
        // 4 s plus 2 s gives 6 s, allowed 0.2 s either way.
        assertEquals(6, duration(output("merged.mp3")), 0.2);
    }
}
