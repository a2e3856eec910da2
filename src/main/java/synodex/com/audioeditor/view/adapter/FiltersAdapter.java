/*
 * Fills a RecyclerView with one row per FiltersModel, showing its bitmap and title. The background
 * is chosen only at bind time: the row whose position equals the EditVideoModel's selected filter
 * gets the primary colour and every other row dark grey, so a new selection shows only once the
 * rows are rebound. A tap sends the row's current adapter position to
 * FilterDelegate.changedFilter, which is how a choice leaves this adapter.
 */
package synodex.com.audioeditor.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import synodex.com.audioeditor.R;
import synodex.com.audioeditor.delegate.FilterDelegate;
import synodex.com.audioeditor.model.EditVideoModel;
import synodex.com.audioeditor.model.FiltersModel;

/**
 * One item per filter: preview and title. The model's selected filter is marked, and a tap
 * reports the filter index to the delegate.
 */
public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {

    private ArrayList<FiltersModel> filtersModels;
    private Context context;
    private FilterDelegate filterDelegate;
    private EditVideoModel editVideoModel;

    public FiltersAdapter(ArrayList<FiltersModel> filtersModels, Context context, FilterDelegate filterDelegate, EditVideoModel editVideoModel) {
        this.filtersModels = filtersModels;
        this.context = context;
        this.filterDelegate = filterDelegate;
        this.editVideoModel = editVideoModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FiltersModel filtersModel = filtersModels.get(position);
        holder.title.setText(filtersModel.getTitle());
        holder.image.setImageBitmap(filtersModel.getBitmap());
        // Example: with getFilterSelected() returning 2, only the row at position 2 is coloured
        // primary; a value outside the list's range leaves every row grey.
        int color = position == editVideoModel.getFilterSelected() ? R.color.colorPrimary : R.color.dark_grey;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped rather than captured at bind, so it
                // stays right after rows shift; NO_POSITION, seen while the row is being removed
                // or laid out anew, sends nothing.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    filterDelegate.changedFilter(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filtersModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
