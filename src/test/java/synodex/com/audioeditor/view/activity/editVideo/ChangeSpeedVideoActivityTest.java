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

        ChangeSpeedVideoActivity speed = open(editor, R.id.change_speed, ChangeSpeedVideoActivity.class);
        SeekBar bar = speed.findViewById(R.id.speed_seekBar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("2.00x", ((TextView) speed.findViewById(R.id.speed)).getText().toString());
        IjkMediaPlayer player = player(speed);
        assertEquals(2, player.getSpeed(), 0.01);
        assertEquals(model.getVuri().get(0).getVuri(), player.getDataSource());
        assertEquals("volume=0.0dB", af(speed));
        assertNull(player.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vf"));
        speed.findViewById(R.id.done).performClick();
        back(editor, speed);
        assertEquals(2, ((EditVideoModel) ReflectionHelpers.getField(editor, "editVideoModel")).getSpeed(), 0.01);

        editor.findViewById(R.id.save).performClick();
        save(editor, "fast");
        File out = output("fast.mp4");
        assertEquals(1.5, duration(out), 0.2);
    }
}
