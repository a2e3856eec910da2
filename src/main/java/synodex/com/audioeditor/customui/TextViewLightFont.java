/*
 * Adds nothing of its own; AppTextView applies the light typeface when it detects this type, then
 * the styled text color.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewLightFont extends AppTextView {

    public TextViewLightFont(Context context) {
        super(context);
    }

    public TextViewLightFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewLightFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
