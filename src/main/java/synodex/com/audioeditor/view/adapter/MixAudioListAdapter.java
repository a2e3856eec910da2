package synodex.com.audioeditor.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.delegate.AudioListener;
import synodex.com.audioeditor.model.AudioFile;

/**
 * Rows of the caller's own list: the title and a delete control. Delete only asks the listener;
 * the screen decides and changes the list itself.
 */
public class MixAudioListAdapter extends BaseAdapter {

    private ArrayList<AudioFile> audioFiles;
    private Context context;
    private AudioListener audioListener;

    public MixAudioListAdapter(ArrayList<AudioFile> audioFiles, Context context, AudioListener audioListener) {
        this.audioFiles = audioFiles;
        this.context = context;
        this.audioListener = audioListener;
    }

    @Override
    public int getCount() {
        return audioFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return audioFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(audioFiles.get(position).getTitle());
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioListener.deleteAudio(position);
            }
        });
        return convertView;
    }
}
