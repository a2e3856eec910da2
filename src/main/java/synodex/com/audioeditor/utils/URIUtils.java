package synodex.com.audioeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

/**
 * Name, duration and bitrate of a picked or copied file, from the content resolver and the media
 * metadata.
 */
public class URIUtils {

    /**
     * The display name with its extension, else the Uri's last path segment.
     */
    public static String getFileName(Uri uri, Context context) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            // A null cursor or no rows leaves name null, and the Uri's last path segment is used
            // instead.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index != -1) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * Duration in whole seconds, rounded to the nearest second (e.g. 4600 ms gives 5); 0 when
     * unknown.
     */
    public static int getDuration(Context context, Uri uri) {
        long ms = readMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Adding 500 before dividing rounds half up: 4499 ms gives 4, and 4500 gives 5.
        return (int) ((ms + 500) / 1000);
    }

    /**
     * Bitrate in kb/s, rounded to the nearest (e.g. 128000 b/s gives 128); 0 when unknown.
     */
    public static int getBitrates(Context context, String uri) {
        long bps = readMetadata(context, Uri.parse(uri), MediaMetadataRetriever.METADATA_KEY_BITRATE);
        return (int) ((bps + 500) / 1000);
    }

    private static long readMetadata(Context context, Uri uri, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // A missing value makes parseLong throw, so unknown metadata gives 0. Negative values
            // are clamped to 0.
            return Math.max(Long.parseLong(retriever.extractMetadata(key)), 0);
        } catch (Exception e) {
            return 0;
        } finally {
            // The retriever is released on every path, also after the return inside try.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
