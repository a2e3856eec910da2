/*
 * Adds nothing of its own; AppTextView applies the bold typeface when it detects this type, then
 * the styled text color.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewBoldFont extends AppTextView {

    public TextViewBoldFont(Context context) {
        super(context);
    }

    public TextViewBoldFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewBoldFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
