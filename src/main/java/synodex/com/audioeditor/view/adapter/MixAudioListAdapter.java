package synodex.com.audioeditor.view.adapter;

import android.content.Context;

import java.util.ArrayList;

import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.model.AudioFile;

/**
 * The mix screen's rows: the same as the merge screen's.
 */
public class MixAudioListAdapter extends MergeAudioListAdapter {

    /**
     * Adds nothing to MergeAudioListAdapter; the titles come from its getTitle.
     */
    public MixAudioListAdapter(ArrayList<AudioFile> audioFiles, Context context, AudioListener audioListener) {
        super(audioFiles, context, audioListener);
    }
}
