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
        preview(editor, "transpose=1");

        editor.findViewById(R.id.save).performClick();
        save(editor, "rotated");

        String size = probe(output("rotated.mp4"), "stream=width,height");
        assertTrue(size, size.contains("width=240") && size.contains("height=320"));
    }
}
