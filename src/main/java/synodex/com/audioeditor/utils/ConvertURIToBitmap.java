/*
 * Reads a media file's cover art through MediaMetadataRetriever and decodes it with BitmapFactory.
 */
package synodex.com.audioeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class ConvertURIToBitmap {

    /**
     * The file's embedded picture (cover art), or null when it has none or cannot be read.
     */
    public static Bitmap convertURIToBitmap(String uri, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(uri));
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                return BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on every path, including the early return; a failing
                // release is only logged and cannot replace the result.
                retriever.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
