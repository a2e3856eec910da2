/*
 * Checks that moving the speed screen's bar to its end sets 2x. The preview keeps the original
 * clip and a plain 0 dB volume filter and changes only the player's speed. The editor's model then
 * carries speed 2, and saving halves the clip's length. This holds both for a clip with sound and
 * for one with only a video stream.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ChangeSpeedVideoActivityTest extends JobTestBase {

    @Test
    public void twiceTheSpeedHalvesTheLength() {
        EditVideoActivity editor = openEditor();
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");

        ChangeSpeedVideoActivity speed = twice(editor);
        assertEquals("2.00x", ((TextView) speed.findViewById(R.id.speed)).getText().toString());
        IjkMediaPlayer player = player(speed);
        assertEquals(2, player.getSpeed(), 0.01);
        assertEquals(model.getVuri().get(0).getVuri(), player.getDataSource());
        assertEquals("volume=0.0dB", af(speed));
        // No video filter option is set on the player, so the speed comes from the player alone.
        assertNull(player.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vf"));
        speed.findViewById(R.id.done).performClick();
        back(editor, speed);
        // The field is read again after back(), so the value checked is the one the editor holds
        // once the sub-screen has returned.
        assertEquals(2, ((EditVideoModel) ReflectionHelpers.getField(editor, "editVideoModel")).getSpeed(), 0.01);

        editor.findViewById(R.id.save).performClick();
        save(editor, "fast");
        File out = output("fast.mp4");
        // A 3 s clip at 2x lasts 1.5 s.
        assertEquals(1.5, duration(out), 0.2);
    }

    @Test
    public void aClipWithoutSoundSavesAtTwiceTheSpeed() {
        EditVideoActivity editor = fromHome(R.id.edit_video, media("silent.mp4", "testsrc=d=4:s=320x240"), EditVideoActivity.class);
        ChangeSpeedVideoActivity speed = twice(editor);
        speed.findViewById(R.id.done).performClick();
        back(editor, speed);
        editor.findViewById(R.id.save).performClick();
        save(editor, "silent");
        File out = output("silent.mp4");
        // 4 s at 2x gives 2 s.
        assertEquals(2, duration(out), 0.2);
        // The output still has exactly one stream, a video one, so no audio stream was added to
        // the silent clip.
        assertEquals("codec_type=video\n", probe(out, "stream=codec_type"));
    }

    /** Opens Change Speed and moves its bar to the end, 2x. */
    private static ChangeSpeedVideoActivity twice(EditVideoActivity editor) {
        ChangeSpeedVideoActivity speed = open(editor, R.id.change_speed, ChangeSpeedVideoActivity.class);
        SeekBar bar = speed.findViewById(R.id.speed_seekBar);
        // Back on the 1.00x point after a move, the speed is 1 again.
        bar.setProgress(0);
        bar.setProgress(33);
        // Progress 33 is the 1.00x point, and the model's speed must be exactly 1 there.
        assertEquals(1, ((EditVideoModel) ReflectionHelpers.getField(speed, "editVideoModel")).getSpeed(), 0);
        bar.setProgress(100);
        // setProgress never calls onStopTrackingTouch, which comes only from a touch gesture, so
        // the test calls it itself, as a finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return speed;
    }
}
