/*
 * RecyclerView adapter for background packs: each row shows the pack icon and name. Tapping the
 * preview icon sends the pack and its position to Callback. As in the market adapter,
 * onBindViewHolder stores the position as a tag that the click listener reads back. Images load
 * through an ImageLoader fetched lazily, which destroy and clearCache release.
 */
package com.alretor.timeforstarwars.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;
import com.alretor.timeforstarwars.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BackgroundsPacksAdapter extends RecyclerView.Adapter<BackgroundsPacksAdapter.ViewHolder> {
    private List<BackgroundsPack> myDataset;
    private ImageLoader imageLoader;
    private Callback callback;
    private DisplayImageOptions options;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View preview;
        public ImageView backgroundPreview;
        /**
         * Held as a plain View because it is only used as the tap target.
         */
        public View previewIcon;
        public TextView itemName;

        public ViewHolder(View v) {
            super(v);
            backgroundPreview = (ImageView) v.findViewById(R.id.market_item_preview);
            previewIcon = v.findViewById(R.id.market_item_preview_icon);
            itemName = (TextView) v.findViewById(R.id.name);
        }
    }

    /**
     * A single action: opening a pack, given the pack and its position.
     */
    public interface Callback {
        void onItemPreviewClick(BackgroundsPack item, int itemPosition);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public BackgroundsPacksAdapter(Context context, List<BackgroundsPack> myDataset, Callback callback) {
        this.myDataset = myDataset;
        this.callback = callback;
        options = ImageUtils.buildDefaultDisplayOptions(context);
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_pack_item, parent, false);
        ViewHolder vh = new ViewHolder(v);


        // The listener is attached once per holder and reads the tag at click time, so it follows
        // rebinding.
        vh.previewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                onItemPreviewClick(position);
            }
        });


        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BackgroundsPack item = myDataset.get(position);

        getImageLoader().displayImage("drawable://" + item.getIconResourceID(), holder.backgroundPreview, options);
        holder.itemName.setText(item.getName());

        // Only the icon carries a position tag, because it is the only view with a listener.
        holder.previewIcon.setTag(position);

    }

    /**
     * Looks up the pack in the current dataset at the tapped position.
     */
    public void onItemPreviewClick(int itemPosition) {
        callback.onItemPreviewClick(myDataset.get(itemPosition), itemPosition);
    }

    @Override
    public int getItemCount() {
        return myDataset.size();
    }




    /**
     * Fetched again when the loader is missing or no longer initialised, for example after
     * destroy.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null || !imageLoader.isInited()) {
            imageLoader = ImageUtils.getImageLoader(context);
        }
        return imageLoader;
    }

    /**
     * Does nothing if the loader was never fetched or is already shut down.
     */
    public void destroy() {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.destroy();
        }
    }

    /**
     * Clears the disk cache and the memory cache, only while the loader is initialised.
     */
    public void clearCache() {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }
}
