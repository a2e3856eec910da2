package synodex.com.audioeditor.view.activity.editAudio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

public class ChangeSpeedAudioActivityTest extends JobTestBase {

    /** FileProvider keeps the first test's storage root in a static cache. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void doublesTheSpeed() {
        // 2 s of tone, then 2 s of silence: sped up, the silence is the output's second half.
        File tone = media("tone.mp3", "aevalsrc=0.1*sin(2*PI*440*t)*lt(t\\,2):d=4");
        Intent intent = new Intent().putExtra("audio_model", audioModel(tone, 4));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);

        editor.findViewById(R.id.change_speed).performClick();
        ChangeSpeedAudioActivity sub = next(editor, ChangeSpeedAudioActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        IjkVideoView preview = sub.findViewById(R.id.ijkvideoview);
        SeekBar bar = sub.findViewById(R.id.speed_seekBar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2, preview.getMediaPlayer().getSpeed(), 0.001);
        assertEquals(model.getTxtFile(), preview.getMediaPlayer().getDataSource());
        sub.findViewById(R.id.done).performClick();
        back(editor, sub);
        editor.findViewById(R.id.save).performClick();
        save(editor, "fast");
        File out = output("fast.mp3"), tail = new File(out.getParent(), "tail.wav");
        assertEquals(2, duration(out), 0.2);
        run("ffmpeg", "-v", "error", "-ss", "1.2", "-i", out.getPath(), tail.getPath());
        assertTrue(maxVolume(out) > -30 && maxVolume(tail) < -50);
    }
}
