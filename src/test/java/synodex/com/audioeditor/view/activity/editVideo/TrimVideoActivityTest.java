package synodex.com.audioeditor.view.activity.editVideo;

import static org.junit.Assert.assertEquals;

import com.lormelio.videorangeslider.RangeSlider;

import org.junit.Test;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;

public class TrimVideoActivityTest extends JobTestBase {

    @Test
    public void trimsTheClipToTheChosenSecond() {
        EditVideoActivity editor = openEditor();
        TrimVideoActivity trim = open(editor, R.id.trim_video, TrimVideoActivity.class);
        preview(trim, null);

        RangeSlider slider = trim.findViewById(R.id.range_slider);
        slider.setLeftIndex(1);
        slider.setRightIndex(2);
        trim.findViewById(R.id.next).performClick();
        back(editor, trim);
        editor.findViewById(R.id.save).performClick();
        save(editor, "trimmed");

        assertEquals(1, duration(output("trimmed.mp4")), 0.2);
    }
}
