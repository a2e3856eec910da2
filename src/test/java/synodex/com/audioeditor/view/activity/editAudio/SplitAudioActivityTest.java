package synodex.com.audioeditor.view.activity.editAudio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.widget.media.IjkVideoView;

public class SplitAudioActivityTest extends JobTestBase {

    /** FileProvider keeps the first test's storage root in a static cache. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void splitsInTheMiddle() {
        File tone = media("tone.mp3", "sine=d=4");
        Intent intent = new Intent().putExtra("audio_model", audioModel(tone, 4));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);

        editor.findViewById(R.id.split_audio).performClick();
        SplitAudioActivity sub = next(editor, SplitAudioActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        IjkVideoView preview = sub.findViewById(R.id.ijkvideoview);
        assertEquals(model.getTxtFile(), preview.getMediaPlayer().getDataSource());
        ((SeekBar) sub.findViewById(R.id.seekBar)).setProgress(50);
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "first", "second");
        assertEquals(2, duration(output("first.mp3")), 0.2);
        assertEquals(2, duration(output("second.mp3")), 0.2);
    }
}
