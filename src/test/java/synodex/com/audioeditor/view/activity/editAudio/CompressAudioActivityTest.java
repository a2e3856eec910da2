/*
 * Opens the compress screen, checks that its preview plays the model's list file, and sets the
 * bitrate slider. After saving, ffprobe compares the bit rate of the input and of the output.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class CompressAudioActivityTest extends JobTestBase {

    @Test
    public void lowersTheBitRate() {
        File tone = media("tone.mp3", "sine=d=4");
        EditAudioActivity editor = audioEditor(tone, 4).get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");

        CompressAudioActivity sub = open(editor, R.id.compress_audio, CompressAudioActivity.class);
        assertEquals(model.getTxtFile(), player(sub).getDataSource());
        ((SeekBar) sub.findViewById(R.id.bitrates_seekBar)).setProgress(50);
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "small");
        // Probe output such as "bit_rate=N" is split at "=" and the number is parsed.
        double in = Double.parseDouble(probe(tone, "format=bit_rate").split("=")[1].trim());
        double out = Double.parseDouble(probe(output("small.mp3"), "format=bit_rate").split("=")[1].trim());
        // After the slider move to 50, the output bit rate must land within a tenth of the input
        // rate of half that rate.
        assertEquals(in / 2, out, in / 10);
    }
}
