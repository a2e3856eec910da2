/*
 * Moves the volume bar from 50 to 75 and checks the label, the preview filter and the saved file
 * against the gain that position gives.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;

public class ChangeVolumeVideoActivityTest extends JobTestBase {

    @Test
    public void raisingTheVolumeRaisesTheSavedAudiosPeak() {
        EditVideoActivity editor = openEditor();
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");
        // The editor's copy of the picked clip.
        double peak = maxVolume(new File(model.getVuri().get(0).getPath()));
        // The model stores the clip's peak as a whole number of decibels below 0; for example, a
        // peak of -6.3 dB gives 6.
        assertEquals((int) -peak, model.getMaxDecibal(), 0);

        ChangeVolumeVideoActivity volume = open(editor, R.id.change_volume, ChangeVolumeVideoActivity.class);
        SeekBar bar = volume.findViewById(R.id.decibal_seekBar);
        assertEquals(50, bar.getProgress());
        bar.setProgress(75);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // At 75 the gain is half the stored value; for example, 6 gives 3.0, shown as "3.00dB" and
        // passed as "volume=3.0dB".
        double gain = model.getMaxDecibal() / 2.0;
        assertEquals(String.format("%.02fdB", gain), ((TextView) volume.findViewById(R.id.decibal)).getText().toString());
        assertEquals("volume=" + gain + "dB", af(volume));
        assertEquals(1, player(volume).getSpeed(), 0);
        volume.findViewById(R.id.done).performClick();
        back(editor, volume);

        editor.findViewById(R.id.save).performClick();
        save(editor, "loud");
        double louder = maxVolume(output("loud.mp4"));
        // The saved peak must rise by the gain, less 2 dB of slack; for example, -6.3 dB plus 3 dB
        // gives a floor of -5.3 dB.
        assertTrue(peak + " -> " + louder, louder > peak + gain - 2);
    }
}
