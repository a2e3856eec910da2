/*
 * Converts a 3 s clip with video and sound into a WAV file. The format screen starts on MP3;
 * switching to WAV, going back and saving must produce "sound.wav" holding a single PCM audio
 * stream as long as the clip.
 */
package synodex.com.audioeditor.view.activity.videoToAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.view.activity.PlayFinalActivity;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoToAudioActivityTest extends JobTestBase {

    @Test
    public void savesTheClipsSoundAsWav() {
        VideoToAudioActivity screen = fromHome(R.id.video_to_audio,
                media("clip.mp4", "testsrc=d=3:s=160x120", "sine=d=3"), VideoToAudioActivity.class);

        ChangeFormat format = open(screen, R.id.change_format, ChangeFormat.class);
        EditVideoModel model = ReflectionHelpers.getField(format, "editVideoModel");
        assertTrue(((RadioButton) format.findViewById(R.id.r_mp3)).isChecked());
        IjkMediaPlayer player = player(format);
        // The format preview plays the model's text file, not the clip, with a 0 dB volume filter
        // and no video filter.
        assertEquals(model.getTxtFile(), player.getDataSource());
        assertEquals("volume=0.0dB", af(format));
        assertNull(player.getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vf"));
        // A click on the wav row checks the wav radio button, so the row selects the format, not
        // only the button.
        format.findViewById(R.id.wav).performClick();
        assertTrue(((RadioButton) format.findViewById(R.id.r_wav)).isChecked());
        format.findViewById(R.id.next).performClick();
        back(screen, format);

        screen.findViewById(R.id.next).performClick();
        PlayFinalActivity result = save(screen, "sound");
        // The result screen shows the typed name with the chosen format's extension added.
        assertEquals("sound.wav", ((TextView) result.findViewById(R.id.file_name1)).getText().toString());
        File out = output("sound.wav");
        // pcm_s16le is 16-bit signed little-endian PCM, and the probe shows no video stream beside
        // it.
        assertEquals("codec_name=pcm_s16le\ncodec_type=audio\n", probe(out, "stream=codec_name,codec_type"));
        // The length must be 3 s within 0.1 s.
        assertEquals(3, duration(out), 0.1);
    }
}
