package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.view.activity.HomeActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class EditVideoActivityTest extends JobTestBase {

    /** Opens a 3 s 320x240 clip with sound from the start screen and waits for the loudness probe. */
    static EditVideoActivity openEditor() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.edit_video).performClick();
        pick(home, media("clip.mp4", "testsrc=d=3:s=320x240", "sine=d=3"));
        EditVideoActivity editor = next(home, EditVideoActivity.class);
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        return editor;
    }

    /** Lets the screen (re)load its preview, which must hold the video filter (null: none) and the volume. */
    static void preview(Activity screen, String videoFilter) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        IjkMediaPlayer player = ((IjkVideoView) screen.findViewById(R.id.ijkvideoview)).getMediaPlayer();
        assertEquals(videoFilter, player.getOption(OPT_CATEGORY_PLAYER, "vf"));
        assertTrue(player.getOption(OPT_CATEGORY_PLAYER, "af").startsWith("volume=0.0dB"));
    }

    @Test
    public void savesTheClipAsMp4WithVideoAndAudio() {
        EditVideoActivity editor = openEditor();
        preview(editor, null);

        editor.findViewById(R.id.save).performClick();
        save(editor, "edited");

        File out = output("edited.mp4");
        String streams = probe(out, "stream=codec_type");
        assertTrue(streams, streams.contains("codec_type=video") && streams.contains("codec_type=audio"));
        assertEquals(3, duration(out), 0.2);
    }

    @Test
    public void rotating90SwapsWidthAndHeight() {
        EditVideoActivity editor = openEditor();
        editor.findViewById(R.id.rotate_video).performClick();
        preview(editor, "transpose=1");

        editor.findViewById(R.id.save).performClick();
        save(editor, "rotated");

        String size = probe(output("rotated.mp4"), "stream=width,height");
        assertTrue(size, size.contains("width=240") && size.contains("height=320"));
    }
}
