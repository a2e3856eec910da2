package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class SplitAudioActivityTest extends JobTestBase {

    @Test
    public void splitsInTheMiddle() {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        SplitAudioActivity sub = open(editor, R.id.split_audio, SplitAudioActivity.class);
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        ((SeekBar) sub.findViewById(R.id.seekBar)).setProgress(50);
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "first", "second part");
        assertEquals(2, duration(output("first.mp3")), 0.2);
        assertEquals(2, duration(output("second part.mp3")), 0.2);
    }
}
