package synodex.com.audioeditor.view.activity.editAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.view.activity.PlayFinalActivity;
import synodex.com.audioeditor.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class EditAudioActivityTest extends JobTestBase {

    @Test
    public void savesTheAudioAsMp3AndOpensTheResult() {
        File tone = media("tone.wav", "sine=frequency=440:d=4");
        Intent intent = new Intent().putExtra("audio_model", audioModel(tone, 4));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        double peak = maxVolume(tone);
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);
        assertEquals((int) -peak, model.getMaxDecibal(), 0);

        editor.findViewById(R.id.save).performClick();
        PlayFinalActivity result = save(editor, "edited");

        assertEquals("edited.mp3", ((TextView) result.findViewById(R.id.file_name1)).getText().toString());
        File out = output("edited.mp3");
        assertTrue(probe(out, "stream=codec_name").contains("mp3"));
        assertEquals(4, duration(out), 0.2);
    }

    @Test
    public void removeNoiseCutsTheHighFrequencies() {
        File tone = media("high.wav", "sine=frequency=5000:d=3");
        ActivityController<EditAudioActivity> controller = Robolectric.buildActivity(EditAudioActivity.class,
                new Intent().putExtra("audio_model", audioModel(tone, 3))).setup();
        EditAudioActivity editor = controller.get();
        EditAudioModel model = ReflectionHelpers.getField(editor, "editAudioModel");
        idleUntil("the loudness probe", () -> model.getMaxDecibal() != 5);

        editor.findViewById(R.id.remove_noise).performClick();
        assertTrue(((CheckBox) editor.findViewById(R.id.removeNoiseCheckBox)).isChecked());
        assertTrue(model.isRemoveNoise());
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        IjkVideoView preview = editor.findViewById(R.id.ijkvideoview);
        assertEquals("volume=0.0dB,highpass=f=200,lowpass=f=3000",
                preview.getMediaPlayer().getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "af"));

        editor.findViewById(R.id.save).performClick();
        save(editor, "clean");
        assertTrue(maxVolume(output("clean.mp3")) < maxVolume(tone) - 5);
    }
}
