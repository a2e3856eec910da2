package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.view.activity.HomeActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ChangeVolumeVideoActivityTest extends JobTestBase {

    @Test
    public void raisingTheVolumeRaisesTheSavedAudiosPeak() {
        File clip = media("clip.mp4", "testsrc=d=3:s=160x120", "sine=d=3");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.edit_video).performClick();
        pick(home, clip);
        EditVideoActivity editor = next(home, EditVideoActivity.class);
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");
        double peak = maxVolume(clip);
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        assertEquals((int) -peak, model.getMaxDecibal(), 0);

        editor.findViewById(R.id.change_volume).performClick();
        ChangeVolumeVideoActivity volume = next(editor, ChangeVolumeVideoActivity.class);
        SeekBar bar = volume.findViewById(R.id.decibal_seekBar);
        assertEquals(50, bar.getProgress());
        bar.setProgress(75);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        double gain = model.getMaxDecibal() / 2.0;
        assertEquals(String.format("%.02fdB", gain), ((TextView) volume.findViewById(R.id.decibal)).getText().toString());
        IjkMediaPlayer player = ((IjkVideoView) volume.findViewById(R.id.ijkvideoview)).getMediaPlayer();
        assertEquals("volume=" + gain + "dB,highpass=f=200,lowpass=f=3000", player.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "af"));
        assertEquals(1, player.getSpeed(), 0);
        volume.findViewById(R.id.done).performClick();
        back(editor, volume);

        editor.findViewById(R.id.save).performClick();
        save(editor, "loud");
        double louder = maxVolume(output("loud.mp4"));
        assertTrue(peak + " -> " + louder, louder > peak + gain - 2);
    }
}
