/*
 * Loads the four font weights from files under the app's assets fonts folder; each call creates a
 * new Typeface with no caching, and AppTextView picks which method to call by its subclass.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    /**
     * The bold weight is backed by the ExtraBold file, while medium uses SemiBold.
     */
    public static Typeface getTypeFaceBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-ExtraBold.ttf");
    }

    public static Typeface getTypeFaceMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-SemiBold.ttf");
    }

    public static Typeface getTypeFaceRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-Regular.ttf");
    }

    public static Typeface getTypeFaceLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-Light.ttf");
    }

}
