package synodex.com.audioeditor.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose measured height never passes the value given to setMaxHeight (in pixels);
 * with no maximum set it measures as a plain ListView.
 */
public class MaxHeightListview extends ListView {

    private int maxHeight = 0;

    public MaxHeightListview(Context context) {
        super(context);
    }

    public MaxHeightListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = maxHeight;
            // UNSPECIFIED carries no usable size, so only the maximum applies. Otherwise the
            // smaller limit wins: 800 offered with a 500 maximum gives 500.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
            }
            // AT_MOST lets a short list stay shorter than the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
