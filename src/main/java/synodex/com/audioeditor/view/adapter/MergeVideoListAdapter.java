package synodex.com.audioeditor.view.adapter;

import android.content.Context;

import java.util.ArrayList;

import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.model.VideoFile;

/**
 * One row per VideoFile, showing its title.
 */
public class MergeVideoListAdapter extends FileListAdapter {

    private ArrayList<VideoFile> videoFiles;

    public MergeVideoListAdapter(ArrayList<VideoFile> videoFiles, Context context, AudioListener audioListener) {
        super(videoFiles, context, audioListener);
        this.videoFiles = videoFiles;
    }

    @Override
    protected String getTitle(int position) {
        return videoFiles.get(position).getTitle();
    }
}
