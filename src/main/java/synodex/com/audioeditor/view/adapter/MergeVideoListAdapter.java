/*
 * Answers FileListAdapter's getTitle by casting the item at that position to VideoFile and
 * returning its title, so the list passed in must hold only VideoFile objects or the cast fails.
 */
package synodex.com.audioeditor.view.adapter;

import android.content.Context;

import java.util.ArrayList;

import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.model.VideoFile;

/**
 * One row per VideoFile, showing its title.
 */
public class MergeVideoListAdapter extends FileListAdapter {

    public MergeVideoListAdapter(ArrayList<VideoFile> videoFiles, Context context, AudioListener audioListener) {
        super(videoFiles, context, audioListener);
    }

    @Override
    protected String getTitle(int position) {
        return ((VideoFile) getItem(position)).getTitle();
    }
}
