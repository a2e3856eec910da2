/*
 * Checks that the result screen lists up to two saved outputs by name, starts playing the first
 * one, and shares each one as a content URI. Outputs are copied into the output directory and
 * passed as FileProvider URIs, the same extras saving would send. Sharing goes through a chooser
 * whose inner send intent grants read access. The provider then reports each file's name and size
 * through a query.
 */
package synodex.com.audioeditor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;

public class PlayFinalActivityTest extends JobTestBase {

    /**
     * Generates a clip, copies it into the output directory under the same name, and returns its
     * content URI for the package's ".provider" authority. The screen is passed only as the
     * Context that FileProvider needs.
     */
    private static Uri saved(PlayFinalActivity screen, String name, String... lavfi) throws IOException {
        File file = output(name);
        Files.copy(media(name, lavfi).toPath(), file.toPath());
        return FileProvider.getUriForFile(screen, screen.getPackageName() + ".provider", file);
    }

    /** Taps a Share control and returns the stream of the send intent inside the chooser. */
    private static Uri share(PlayFinalActivity screen, int id, String type) {
        screen.findViewById(id).performClick();
        // The share click must start a chooser, and the real send intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void showsTheOutputsAndSharesTheirContentUris() throws IOException {
        // This activity is only built, never set up. It serves as a Context for creating URIs
        // before the screen under test exists.
        PlayFinalActivity any = Robolectric.buildActivity(PlayFinalActivity.class).get();
        Uri one = saved(any, "part 1.mp3", "sine=d=1"), two = saved(any, "part 2.mp3", "sine=d=2");
        Intent intent = new Intent().putExtra("ffmpeg_output1", one.toString()).putExtra("ffmpeg_file_name1", "part 1.mp3")
                .putExtra("ffmpeg_output2", two.toString()).putExtra("ffmpeg_file_name2", "part 2.mp3")
                .putExtra("type_video", false);
        PlayFinalActivity screen = Robolectric.buildActivity(PlayFinalActivity.class, intent).setup().get();

        assertEquals("part 1.mp3", ((TextView) screen.findViewById(R.id.file_name1)).getText().toString());
        assertEquals("part 2.mp3", ((TextView) screen.findViewById(R.id.file_name2)).getText().toString());
        // Passing a second output makes the second file's row visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_file_2).getVisibility());
        // The preview player is given the first output's URI string as its data source.
        assertEquals(one.toString(), player(screen).getDataSource());
        assertNull(af(screen));

        // The shared stream is a content URI, not a file path.
        assertEquals("content", one.getScheme());
        assertEquals(one, share(screen, R.id.share1, "audio/*"));
        assertEquals(two, share(screen, R.id.share2, "audio/*"));
        // Querying the shared URI through the screen's resolver must return the file's display
        // name and its on-disk size.
        try (Cursor cursor = screen.getContentResolver().query(two, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("part 2.mp3", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(output("part 2.mp3").length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
