package synodex.com.audioeditor.view.activity.editAudio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;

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

public class ConvertAudioActivityTest extends JobTestBase {

    /** FileProvider keeps the first test's storage root in a static cache. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void convertsToWav() {
        File tone = media("tone.mp3", "sine=d=4");
        Intent intent = new Intent().putExtra("audio_model", audioModel(tone, 4));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);

        editor.findViewById(R.id.convert_audio).performClick();
        ConvertAudioActivity sub = next(editor, ConvertAudioActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        IjkVideoView preview = sub.findViewById(R.id.ijkvideoview);
        assertEquals(model.getTxtFile(), preview.getMediaPlayer().getDataSource());
        sub.findViewById(R.id.wav).performClick();
        sub.findViewById(R.id.next).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "converted");
        File out = output("converted.wav");
        assertTrue(probe(out, "stream=codec_name:format=format_name").matches("(?s)codec_name=pcm_s16le\\s+format_name=wav\\s*"));
        assertEquals(4, duration(out), 0.2);
    }
}
