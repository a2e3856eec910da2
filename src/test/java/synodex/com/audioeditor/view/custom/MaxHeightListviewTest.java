/*
 * Measures a list of 50 rows under a 100 px maximum height in each height mode and expects exactly
 * 100 every time.
 */
package synodex.com.audioeditor.view.custom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightListviewTest {

    @Test
    public void manyRowsMeasureNoTallerThanTheMaximum() {
        Context context = RuntimeEnvironment.getApplication();
        MaxHeightListview list = new MaxHeightListview(context);
        String[] rows = new String[50];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setMaxHeight(100);
        // UNSPECIFIED ignores the 1000, AT_MOST allows up to 1000 and EXACTLY asks for exactly
        // 1000, yet each mode must give 100.
        for (int mode : new int[]{MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST, MeasureSpec.EXACTLY}) {
            list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, mode));
            assertEquals(100, list.getMeasuredHeight());
        }
    }
}
