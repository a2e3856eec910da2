/*
 * Static helpers that resolve colors and drawables through the support library and show or hide
 * the soft keyboard. The helpers that post a Runnable act 50 ms later on the view's thread, so
 * their effect is not yet visible when they return.
 */
package synodex.com.audioeditor.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtils {

    /**
     * A null theme is passed, so theme attributes inside the drawable are not resolved against any
     * theme.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawable) {
        return ResourcesCompat.getDrawable(context.getResources(), drawable, null);
    }

    @ColorInt
    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * Hides the keyboard only when the input service and a focused view both exist; any exception
     * is swallowed after its stack trace is printed.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((imm != null) && (activity != null) && (activity.getCurrentFocus() != null)) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showKeyboard(final Activity activity, final View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.showSoftInput(v, 0);
                }
            }
        }, 50);
    }

    /**
     * Unlike the Activity overload, this only clears the field's focus after 50 ms and never calls
     * the input method service.
     */
    public static void hideKeyboard(final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.clearFocus();
            }
        }, 50);
    }

}
