/*
 * A generic list adapter whose subclasses supply only getTitle. Count and items come straight from
 * the caller's list, so changes the screen makes to that list appear once it calls
 * notifyDataSetChanged.
 */
package synodex.com.audioeditor.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.delegate.AudioListener;

/**
 * Rows of the caller's own list: the title and a delete control. Delete only asks the listener;
 * the screen decides and changes the list itself.
 */
public abstract class FileListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, which getCount and getItem read on each call.
     */
    private List<?> files;
    private Context context;
    private AudioListener audioListener;

    protected FileListAdapter(List<?> files, Context context, AudioListener audioListener) {
        this.files = files;
        this.context = context;
        this.audioListener = audioListener;
    }

    /**
     * Text for the row at this position, asked for on every getView.
     */
    protected abstract String getTitle(int position);

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getTitle(position));
        // The click listener is set again on every bind, so a recycled row reports its new
        // position and not its old one.
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioListener.deleteAudio(position);
            }
        });
        return convertView;
    }
}
