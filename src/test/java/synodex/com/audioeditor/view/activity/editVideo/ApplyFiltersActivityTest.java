/*
 * Opens the filter screen on the editor's clip, waits for its ten filter thumbnails, picks Filter
 * 10 and saves. A red 160x120 bitmap is registered with Robolectric's metadata retriever so the
 * screen has a frame to build the thumbnails from. The saved video is then measured with ffmpeg's
 * signalstats, and every frame must be nearly colourless.
 */
package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.utils.FileUtils;

public class ApplyFiltersActivityTest extends JobTestBase {

    @Test
    public void filter10MakesTheVideoGrey() {
        EditVideoActivity editor = openEditor();
        EditVideoModel model = ReflectionHelpers.getField(editor, "editVideoModel");
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The shadow answers getFrameAtTime() with the frame at 1 us.
        ShadowMediaMetadataRetriever.addFrame(model.getVuri().get(0).getPath(), 1, frame);
        ApplyFiltersActivity filters = open(editor, R.id.filters, ApplyFiltersActivity.class);

        File img10 = new File(FileUtils.generateRootFilePath(), "img10.jpg");
        // The thumbnails come from ffmpeg commands. Waiting until no command is running, as well
        // as for the last image to exist, means all ten files are complete before their sizes are
        // checked.
        idleUntil("the filter previews", () -> img10.exists() && !FFmpeg.getInstance(null).isFFmpegCommandRunning());
        for (int i = 1; i <= 10; i++)
            assertTrue("img" + i, new File(FileUtils.generateRootFilePath(), "img" + i + ".jpg").length() > 0);
        RecyclerView list = filters.findViewById(R.id.recyclerView);
        // The list is scrolled, measured and laid out by hand so that position 10 has a view
        // holder to fetch.
        list.scrollToPosition(10);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(10);
        assertEquals("Filter 10", ((TextView) item.itemView.findViewById(R.id.title)).getText().toString());
        item.itemView.performClick();
        // Each of the three output channels gets 0.3 R + 0.4 G + 0.3 B, so every pixel ends with
        // equal R, G and B, which is grey.
        preview(filters, "colorchannelmixer=.3:.4:.3:0:.3:.4:.3:0:.3:.4:.3");

        filters.findViewById(R.id.next).performClick();
        back(editor, filters);
        editor.findViewById(R.id.save).performClick();
        save(editor, "grey");

        // Saturation of the most coloured pixel of each frame: testsrc reaches over 100.
        String stats = run("ffmpeg", "-i", output("grey.mp4").getPath(), "-vf",
                "signalstats,metadata=print:key=lavfi.signalstats.SATMAX", "-f", "null", "-");
        // Each match is one frame's SATMAX line; the loop counts the matches while checking that
        // each value is at most 2.
        Matcher m = Pattern.compile("SATMAX=(\\d+)").matcher(stats);
        int frames = 0;
        for (; m.find(); frames++)
            assertTrue(m.group(), Integer.parseInt(m.group(1)) <= 2);
        // More than 50 matches shows that frames were actually measured, so the loop cannot pass
        // on an empty output.
        assertTrue(frames > 50);
    }
}
