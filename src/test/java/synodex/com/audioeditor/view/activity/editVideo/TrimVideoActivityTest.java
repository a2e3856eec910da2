/*
 * Trims the editor's clip to one second with the range slider and checks the saved length. It then
 * checks that destroying the trim screen stops its playing preview.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lormelio.videorangeslider.RangeSlider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TrimVideoActivityTest extends JobTestBase {

    @Test
    public void trimsTheClipToTheChosenSecond() {
        EditVideoActivity editor = openEditor();
        editor.findViewById(R.id.trim_video).performClick();
        // The trim screen is built by hand from the intent the editor started, and the controller
        // is kept so the screen can be destroyed at the end.
        ActivityController<TrimVideoActivity> controller = Robolectric.buildActivity(TrimVideoActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        TrimVideoActivity trim = controller.get();
        preview(trim, null);

        RangeSlider slider = trim.findViewById(R.id.range_slider);
        slider.setLeftIndex(1);
        // Indices 1 and 2 keep the stretch from the first to the second second, one second in all.
        slider.setRightIndex(2);
        trim.findViewById(R.id.next).performClick();
        back(editor, trim);
        editor.findViewById(R.id.save).performClick();
        save(editor, "trimmed");

        assertEquals(1, duration(output("trimmed.mp4")), 0.2);

        trim.findViewById(R.id.controller_play).performClick();
        IjkMediaPlayer preview = player(trim);
        assertTrue(preview.isPlaying());
        // Destroying the activity must stop the preview that play had started.
        controller.destroy();
        assertFalse(preview.isPlaying());
    }
}
