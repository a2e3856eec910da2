/*
 * Opens the convert screen, checks that its preview plays the model's list file, and chooses WAV.
 * After saving, the result must be a 4 s WAV file holding 16-bit little-endian PCM.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class ConvertAudioActivityTest extends JobTestBase {

    @Test
    public void convertsToWav() {
        EditAudioActivity editor = audioEditor(media("tone.mp3", "sine=d=4"), 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        ConvertAudioActivity sub = open(editor, R.id.convert_audio, ConvertAudioActivity.class);
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        sub.findViewById(R.id.wav).performClick();
        sub.findViewById(R.id.next).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "converted");
        // Choosing WAV gives the output a ".wav" extension instead of ".mp3".
        File out = output("converted.wav");
        // The (?s) flag lets \s+ match the line break between the codec line and the format line.
        // The match must cover the whole probe output.
        assertTrue(probe(out, "stream=codec_name:format=format_name").matches("(?s)codec_name=pcm_s16le\\s+format_name=wav\\s*"));
        assertEquals(4, duration(out), 0.2);
    }
}
