/*
 * Adds nothing of its own; AppTextView applies the medium typeface when it detects this type, then
 * the styled text color.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewMediumFont extends AppTextView {

    public TextViewMediumFont(Context context) {
        super(context);
    }

    public TextViewMediumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMediumFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
