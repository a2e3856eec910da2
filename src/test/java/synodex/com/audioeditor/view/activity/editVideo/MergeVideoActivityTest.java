/*
 * Appends a 2 s 640x480 clip with sound to the editor's clip and checks the merged file's length
 * and frame size.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;

public class MergeVideoActivityTest extends JobTestBase {

    @Test
    public void mergesTwoClipsAtTheLargerSize() {
        EditVideoActivity editor = openEditor();
        MergeVideoActivity merge = open(editor, R.id.merge_video, MergeVideoActivity.class);
        merge.findViewById(R.id.addAudio).performClick();
        pick(merge, media("second.mp4", "testsrc=d=2:s=640x480", "sine=d=2"));
        preview(merge, null);

        merge.findViewById(R.id.next).performClick();
        back(editor, merge);
        editor.findViewById(R.id.save).performClick();
        save(editor, "merged");

        File out = output("merged.mp4");
        // The editor's 3 s clip plus the 2 s one gives 5 s, allowed 0.3 s either way.
        assertEquals(5, duration(out), 0.3);
        String size = probe(out, "stream=width,height");
        // The merged output takes the larger clip's 640x480 size.
        assertTrue(size, size.contains("width=640") && size.contains("height=480"));
    }
}
