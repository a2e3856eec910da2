/*
 * Exercises the save screen in two ways. The name field is validated before any service starts.
 * The folder picker sets the export folder, which together with the name makes up the output path
 * in the model sent to the service. Picking a folder above the storage root puts the root back in
 * the export field.
 */
package synodex.com.audioeditor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import lib.folderpicker.FolderPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import synodex.com.audioeditor.JobTestBase;
import synodex.com.audioeditor.R;
import synodex.com.audioeditor.model.EditAudioModel;

public class SaveFileActivityTest extends JobTestBase {

    /**
     * Opens the save screen on a model built from a 1 s tone named "tone.mp3", fully set up.
     */
    private SaveFileActivity open() {
        Intent intent = new Intent().putExtra("audio_model", audioModel(media("tone.mp3", "sine=d=1"), 1));
        return Robolectric.buildActivity(SaveFileActivity.class, intent).setup().get();
    }

    /**
     * Types the name, taps start, and returns the field's error text, or null when the field shows
     * no error.
     */
    private static String start(SaveFileActivity save, String name) {
        EditText field = save.findViewById(R.id.fileName1);
        field.setText(name);
        save.findViewById(R.id.startProcessing).performClick();
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void emptyOrTakenNamesStartNoService() throws IOException {
        SaveFileActivity save = open();
        // The name field starts filled with the input's title, without its extension.
        assertEquals("tone", ((EditText) save.findViewById(R.id.fileName1)).getText().toString());
        // An empty name shows the same message on the field and in a toast.
        assertEquals("Please Enter Valid Path", start(save, ""));
        assertEquals("Please Enter Valid Path", ShadowToast.getTextOfLatestToast());
        // Creating "taken.mp3" where outputs go makes the name "taken" collide.
        output("taken.mp3").createNewFile();
        assertEquals("File Already Exists", start(save, "taken"));
        // Neither rejected attempt may start the service.
        assertNull(shadowOf(save).getNextStartedService());
    }

    /** Opens the folder picker, taps the named entry, selects, hands the result back and returns it. */
    private static String chooseFolder(SaveFileActivity save, String entry) {
        save.findViewById(R.id.editFolder).performClick();
        FolderPicker picker = next(save, FolderPicker.class);
        // The picker's views are reached by position: the list is the child at index 2, and the
        // child at index 1 is the one tapped to select.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(2);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every entry whose text equals the requested one, such as "Music" to enter
            // that folder or ".." to go up.
            if (entry.equals(list.getItemAtPosition(i)))
                list.performItemClick(null, i, i);
        }
        layout.getChildAt(1).performClick();
        back(save, picker);
        // The picker returns the chosen path in the "data" extra; the helper returns it even when
        // the screen does not apply it.
        return shadowOf(picker).getResultIntent().getStringExtra("data");
    }

    @Test
    public void theChosenSubfolderBecomesTheExportPathAndOutsideFallsBackToTheRoot() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder has to exist to appear as an entry in the picker.
        new File(root, "Music").mkdirs();
        SaveFileActivity save = open();
        EditText exportPath = save.findViewById(R.id.exportPath);
        assertEquals(root, exportPath.getText().toString());

        chooseFolder(save, "Music");
        assertEquals(root + "/Music", exportPath.getText().toString());
        // After a valid name, starting sends the model to the service, and the output path is
        // built as folder, name and ".mp3".
        start(save, "mine");
        EditAudioModel model = shadowOf(save).getNextStartedService().getParcelableExtra("audio_model");
        assertEquals(root + "/Music/mine.mp3", model.getOutputFile1());

        // Going up from Music gives back the root.
        assertEquals(root, chooseFolder(save, ".."));
        // Going up once more, the picker returns the root's parent, yet the export field stays on
        // the root.
        assertEquals(new File(root).getParent(), chooseFolder(save, ".."));
        assertEquals(root, exportPath.getText().toString());
    }
}
