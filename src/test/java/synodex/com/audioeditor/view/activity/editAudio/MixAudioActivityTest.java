/*
 * Checks the mix screen's list handling on its own, built straight from an intent carrying an
 * audio model rather than reached through the editor. Picking a file adds a row titled with the
 * file name minus its extension and stores the file's length as its end time. Deleting the first
 * row shifts the rest up and shrinks the model to match. Next is then expected to leave the screen
 * open and start nothing.
 */
package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MixAudioActivityTest extends JobTestBase {

    @Test
    public void addsAPickedFileAndDeletesARowButNextDoesNothing() {
        EditAudioModel model = audioModel(media("first.mp3", "sine=d=2"), 2);
        MixAudioActivity mix = Robolectric.buildActivity(MixAudioActivity.class,
                new Intent().putExtra("audio_model", model)).setup().get();
        // The preview plays the first file as it is, without filters.
        IjkMediaPlayer player = player(mix);
        assertEquals(model.getAuri().get(0).getAuri(), player.getDataSource());
        assertNull(af(mix));
        ListView list = mix.findViewById(R.id.listView);
        assertEquals(1, rows(list));

        mix.findViewById(R.id.addAudio).performClick();
        pick(mix, media("second.mp3", "sine=d=3"));
        assertEquals(2, rows(list));
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The picked clip is 3 s long, so its end time is 3.
        assertEquals(3, model.getAuri().get(1).getEndTime());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, rows(list));
        assertEquals("second", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Rows and model entries go together: one row left means one entry left.
        assertEquals(1, model.getAuri().size());

        mix.findViewById(R.id.next).performClick();
        assertNull(shadowOf(mix).getNextStartedActivity());
        // Next passes only if no other screen was started and this one is not finishing.
        assertFalse(mix.isFinishing());
    }

    /** Lays the list out as the next frame would and returns the rows it shows. */
    private static int rows(ListView list) {
        // The list's row views change when the queued layout runs on the main looper, so idling it
        // first makes getChildCount reflect the latest add or delete.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }
}
