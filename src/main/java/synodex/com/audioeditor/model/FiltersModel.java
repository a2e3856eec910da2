package synodex.com.audioeditor.model;

import android.graphics.Bitmap;

/**
 * One filter entry: its title and its preview bitmap, which stays null until it is made.
 */
public class FiltersModel {

    private String title;
    private Bitmap bitmap;

    /**
     * Only the title is set here, so getBitmap returns null until setBitmap runs.
     */
    public FiltersModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
