/*
 * Saves the editor's clip unchanged and after rotations, then inspects the MP4 with ffprobe for
 * its streams, its length, its frame size and which side is bright.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;

public class EditVideoActivityTest extends JobTestBase {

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
        // One press previews transpose=1, ffmpeg's quarter turn clockwise.
        preview(editor, "transpose=1");

        editor.findViewById(R.id.save).performClick();
        save(editor, "rotated");

        String size = probe(output("rotated.mp4"), "stream=width,height");
        // A quarter turn makes the 320x240 clip 240 wide and 320 high.
        assertTrue(size, size.contains("width=240") && size.contains("height=320"));
    }

    @Test
    public void rotating180PutsTheRightHalfOnTheLeft() {
        // A 320x240 picture: black in its left 160 columns and white in its right 160.
        EditVideoActivity editor = fromHome(R.id.edit_video, media("halves.mp4",
                "color=black:s=160x240:d=2[l];color=white:s=160x240:d=2[r];[l][r]hstack[out0]"), EditVideoActivity.class);
        editor.findViewById(R.id.rotate_video).performClick();
        editor.findViewById(R.id.rotate_video).performClick();
        editor.findViewById(R.id.save).performClick();
        save(editor, "turned");

        // A 16x16 square at x 0, y 112 sits in the middle of the left edge, since (240 - 16) / 2 =
        // 112. Only the first frame is read, and YAVG is that square's mean brightness.
        String left = run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + output("turned.mp4") + ",crop=16:16:0:112,signalstats",
                "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-read_intervals", "%+#1", "-of", "csv=p=0");
        // A value above 200 means the left edge is now white, so after two presses the former
        // right half is on the left.
        assertTrue(left, Double.parseDouble(left.trim()) > 200);
    }
}
