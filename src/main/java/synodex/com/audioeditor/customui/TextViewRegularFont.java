/*
 * Adds nothing of its own; AppTextView applies the regular typeface when it detects this type,
 * then the styled text color.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRegularFont extends AppTextView {

    public TextViewRegularFont(Context context) {
        super(context);
    }

    public TextViewRegularFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRegularFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
