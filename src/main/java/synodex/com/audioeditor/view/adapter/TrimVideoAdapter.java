package synodex.com.audioeditor.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import synodex.com.audioeditor.R;

/**
 * The thumbnail strip under the trim slider: one image per bitmap of the caller's list. A null
 * bitmap shows an empty frame.
 */
public class TrimVideoAdapter extends RecyclerView.Adapter<TrimVideoAdapter.ViewHolder> {

    private List<Bitmap> bitmaps;
    private Context context;

    public TrimVideoAdapter(List<Bitmap> bitmaps, Context context) {
        this.bitmaps = bitmaps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false);
        // Six frames per clip share the strip's width once it is known.
        if (parent.getWidth() > 0) {
            // A 720 px strip gives 120 px per frame. While the parent is unmeasured (width 0), the
            // layout's own width stays, and that holder keeps it when it is reused.
            view.getLayoutParams().width = parent.getWidth() / 6;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null bitmap clears the image, so a recycled holder never shows the frame it showed
        // before.
        holder.image.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
