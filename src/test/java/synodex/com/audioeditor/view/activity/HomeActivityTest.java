/*
 * Drives two home-screen buttons through the file picker. Editing audio copies the picked file and
 * opens the editor with a model that describes the copy. Converting a video without sound shows a
 * toast and opens no screen.
 */
package synodex.com.audioeditor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import synodex.com.audioeditor.AudioEditorApplication;
import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.AudioFile;
import synodex.com.audioeditor.model.EditAudioModel;
import synodex.com.audioeditor.view.activity.editAudio.EditAudioActivity;

public class HomeActivityTest extends JobTestBase {

    @Test
    public void editAudioCopiesThePickedFileAndOpensTheEditor() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Once the activity is set up, the application instance is available through its static
        // getter.
        assertNotNull(AudioEditorApplication.getInstance());
        File tone = media("tone.mp3", "sine=d=3");

        home.findViewById(R.id.edit_audio).performClick();
        pick(home, tone);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EditAudioActivity.class.getName(), started.getComponent().getClassName());
        EditAudioModel model = started.getParcelableExtra("audio_model");
        // A single pick gives a model with exactly one audio entry.
        assertEquals(1, model.getAuri().size());
        AudioFile audio = model.getAuri().get(0);
        // The entry's path differs from the picked file, yet the file at that path has the same
        // byte length, so the editor works on a copy.
        assertNotEquals(tone.getPath(), audio.getPath());
        assertEquals(tone.length(), new File(audio.getPath()).length());
        // The title drops the ".mp3" extension, and the end time is the tone's 3 s length.
        assertEquals("tone", audio.getTitle());
        assertEquals(3, audio.getEndTime());
    }

    @Test
    public void videoToAudioRefusesAVideoWithoutSound() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The testsrc source produces video only, so the clip has no audio stream.
        File clip = media("silent.mp4", "testsrc=d=2:s=160x120");

        home.findViewById(R.id.video_to_audio).performClick();
        pick(home, clip);

        assertEquals("Audio does not exist in video", ShadowToast.getTextOfLatestToast());
        // The refusal must not start any activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
