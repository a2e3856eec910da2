/*
 * Answers FileListAdapter's getTitle by casting the item at that position to AudioFile and
 * returning its title, so the list passed in must hold only AudioFile objects or the cast fails.
 */
package synodex.com.audioeditor.view.adapter;

import android.content.Context;

import java.util.ArrayList;

import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.model.AudioFile;

/**
 * One row per AudioFile, showing its title.
 */
public class MergeAudioListAdapter extends FileListAdapter {

    public MergeAudioListAdapter(ArrayList<AudioFile> audioFiles, Context context, AudioListener audioListener) {
        super(audioFiles, context, audioListener);
    }

    @Override
    protected String getTitle(int position) {
        return ((AudioFile) getItem(position)).getTitle();
    }
}
