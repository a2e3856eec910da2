/*
 * Checks helpers whose results ffmpeg consumes: concat list files written from audio and video
 * models, the time formatter used for -ss and -t, and the display-name lookup for content URIs.
 * Each check renders real generated tones and compares measured durations, so the lists and time
 * strings are proved by ffmpeg itself.
 */
package synodex.com.audioeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.model.VideoFile;

public class UtilsTest extends JobTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** ffmpeg's length of what it reads from a concat list. */
    private static double concat(String list) {
        File out = new File(list + ".wav");
        run("ffmpeg", "-v", "error", "-y", "-f", "concat", "-safe", "0", "-i", list, out.getPath());
        return duration(out);
    }

    @Test
    public void listFilesHoldEachClipCutToItsRangeInOrder() throws Exception {
        // The apostrophe in "it's a.wav" tests that the list entry is written so the concat
        // demuxer can still read the path.
        File a = media("it's a.wav", "sine=d=4"), b = media("b.wav", "sine=f=880:d=3");
        EditAudioModel model = new EditAudioModel();
        // The last two arguments are read as start and end seconds. That gives 1 to 3 (2 s) of a
        // and 0 to 1 (1 s) of b, so the list plays for 3 s.
        model.getAuri().add(new AudioFile("", a.getPath(), "a", ".wav", 1, 3));
        model.getAuri().add(new AudioFile("", b.getPath(), "b", ".wav", 0, 1));
        FileUtils.audioModelToFile(context, model);
        String list = new String(Files.readAllBytes(Paths.get(model.getTxtFile())));
        // Clips must appear in the model's order; the list text is the assertion message.
        assertTrue(list, list.indexOf("a.wav") < list.indexOf("b.wav"));
        assertEquals(3, concat(model.getTxtFile()), 0.1);

        // The single-clip list cuts b from 1 s to 3 s, so ffmpeg reads 2 s even though b is 3 s
        // long.
        String video = FileUtils.singleVideoModelToFile(context, new VideoFile("", b.getPath(), "b", ".wav", 1, 3, true, 0, 0));
        assertEquals(2, concat(video), 0.1);
    }

    @Test
    public void stringForTimeGivesHoursMinutesSecondsThatFfmpegTakesAsSsAndT() {
        // 3725000 ms is 1 h 2 min 5 s, giving "01:02:05" with no fraction. 1500 ms keeps its
        // fraction as "00:00:01.500".
        assertEquals("01:02:05", StringForTime.stringForTime(3725000));
        assertEquals("00:00:01.500", StringForTime.stringForTime(1500));
        File tone = media("t.wav", "sine=d=63");
        File out = new File(tone.getParent(), "cut.wav"), part = new File(tone.getParent(), "part.wav");
        // Seeking to 62 s in a 63 s tone leaves 1 s, which proves ffmpeg accepts the string as an
        // -ss value.
        run("ffmpeg", "-v", "error", "-ss", StringForTime.stringForTime(62000), "-i", tone.getPath(), out.getPath());
        assertEquals(1, duration(out), 0.1);
        // Used as -t, the 1.5 s string cuts exactly 1.5 s, checked to within 0.01 s.
        run("ffmpeg", "-v", "error", "-i", tone.getPath(), "-t", StringForTime.stringForTime(1500), part.getPath());
        assertEquals(1.5, duration(part), 0.01);
    }

    @Test
    public void getFileNameTakesTheDisplayNameElseTheLastSegment() {
        // A stub provider for authority "docs" answers every query with one row whose display name
        // is "My Song.mp3". Its other operations do nothing.
        ShadowContentResolver.registerProviderInternal("docs", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                cursor.addRow(new Object[]{"My Song.mp3"});
                return cursor;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        assertEquals("My Song.mp3", URIUtils.getFileName(Uri.parse("content://docs/document/42"), context));
        // No provider is registered here for "picker", so the name comes from the URI's last path
        // segment.
        assertEquals("tone.wav", URIUtils.getFileName(Uri.parse("content://picker/media/tone.wav"), context));
    }
}
