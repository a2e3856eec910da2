package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.view.activity.PlayFinalActivity;

public class EditAudioActivityTest extends JobTestBase {

    @Test
    public void savesTheAudioAsMp3AndOpensTheResult() {
        File tone = media("tone.wav", "sine=frequency=440:d=4");
        Intent intent = new Intent().putExtra("audio_model", audioModel(tone, 4));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        double peak = maxVolume(tone);
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        assertEquals((int) -peak, model.getMaxDecibal(), 0);

        editor.findViewById(R.id.save).performClick();
        PlayFinalActivity result = save(editor, "edited");

        assertEquals("edited.mp3", ((TextView) result.findViewById(R.id.file_name1)).getText().toString());
        File out = output("edited.mp3");
        assertTrue(probe(out, "stream=codec_name").contains("mp3"));
        assertEquals(4, duration(out), 0.2);
    }
}
