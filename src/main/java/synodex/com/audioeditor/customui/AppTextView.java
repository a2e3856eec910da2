/*
 * Text view whose constructors set a typeface chosen by the runtime subclass, then a text color
 * read from the AppTextView styleable, falling back to DEFAULT_TEXT_COLOR. The four weight
 * subclasses only pass their constructors through, so the font choice lives here.
 */
package synodex.com.audioeditor.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import synodex.com.audioeditor.R;

public class AppTextView extends AppCompatTextView {

    private static final int DEFAULT_TEXT_COLOR = R.color.dark_grey;

    public AppTextView(Context context) {
        super(context);
        setCustomFont(null);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(attrs);
    }

    /**
     * Runs inside the base constructor, yet instanceof already sees the runtime subclass, so a
     * TextViewBoldFont gets the bold face; a plain AppTextView keeps the default typeface but
     * still gets the color lookup below.
     */
    private void setCustomFont(AttributeSet attrs) {
        if(this instanceof TextViewLightFont) {
            setTypeface(FontUtils.getTypeFaceLight(getContext()));
        } else if(this instanceof TextViewRegularFont) {
            setTypeface(FontUtils.getTypeFaceRegular(getContext()));
        } else if(this instanceof TextViewMediumFont) {
            setTypeface(FontUtils.getTypeFaceMedium(getContext()));
        } else if(this instanceof TextViewBoldFont) {
            setTypeface(FontUtils.getTypeFaceBold(getContext()));
        }

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AppTextView, 0, 0);
        int textColor;
        try {
            // first attribute of the AppTextView styleable holds the text color
            textColor = typedArray.getColor(0, UIUtils.getColor(getContext(), DEFAULT_TEXT_COLOR));
        } finally {
            // Recycling in finally returns the TypedArray even if reading the color throws.
            typedArray.recycle();
        }

        setTextColor(textColor);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }
}
