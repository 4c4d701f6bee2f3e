/*
 * RecyclerView adapter for the background texture market: each row shows a preview image and
 * either a buy block or an owned block, chosen by isPaid. onBindViewHolder stores the row position
 * as a tag on each clickable view. The listeners, attached once per holder in onCreateViewHolder,
 * read that tag back and pass the item at that position to MarketCallback. Images go through an
 * ImageLoader fetched lazily, which destroy and clearCache release.
 */
package com.alretor.timeforstarwars.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BackgroundMarketAdapter extends RecyclerView.Adapter<BackgroundMarketAdapter.ViewHolder> {
    /**
     * The list is held by reference, so getItemCount and the click lookups always see its current
     * contents.
     */
    private List<BackgroundTextureMarketItem> myDataset;
    /**
     * Stays null until the first bind, so destroy and clearCache do nothing before then.
     */
    private ImageLoader imageLoader;
    /**
     * Receives the three row actions, each with the item and its position.
     */
    private MarketCallback callback;
    private DisplayImageOptions options;
    private Context context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View preview;
        public ImageView backgroundPreview;
        public ImageView previewIcon;
        public TextView itemPrice;
        public RelativeLayout itemBuyBlock;
        public RelativeLayout itemHasBlock;
        public TextView itemSetButton;
        public TextView itemGetItButton;

        public ViewHolder(View v) {
            super(v);
            // The whole preview container is the tap target for opening the preview.
            preview = v.findViewById(R.id.market_item_preview_c);
            backgroundPreview = (ImageView) v.findViewById(R.id.market_item_preview);
            previewIcon = (ImageView) v.findViewById(R.id.market_item_preview_icon);
            itemBuyBlock = (RelativeLayout) v.findViewById(R.id.market_item_paid_block);
            itemHasBlock = (RelativeLayout) v.findViewById(R.id.market_item_has_block);


            itemSetButton = (TextView)v.findViewById(R.id.set_button);
            itemGetItButton = (TextView)v.findViewById(R.id.get_it);
        }
    }

    public interface MarketCallback {
        void onItemPreviewClick(BackgroundTextureMarketItem item, int itemPosition);
        void onItemSetButtonClick(BackgroundTextureMarketItem item, int itemPosition);
        void onItemGetItButtonClick(BackgroundTextureMarketItem item, int itemPosition);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public BackgroundMarketAdapter(Context context, List<BackgroundTextureMarketItem> myDataset, MarketCallback callback) {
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
                .inflate(R.layout.background_market_item, parent, false);
        ViewHolder vh = new ViewHolder(v);


        // Listeners are made once per holder, but they read the tag at click time, so a recycled
        // holder reports the position it is bound to now.
        vh.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                onItemPreviewClick(position);
            }
        });

        vh.itemSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                onItemSetButtonClick(position);
            }
        });

        vh.itemGetItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                onItemGetItButtonClick(position);
            }
        });


        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BackgroundTextureMarketItem item = myDataset.get(position);

        getImageLoader().displayImage("drawable://" + item.getResourceID(), holder.backgroundPreview, options);
        // Every row gets the same preview icon.
        getImageLoader().displayImage("drawable://" + R.drawable.ic_market_preview, holder.previewIcon, options);

        // The tags must be set again on every bind because holders are reused across positions.
        holder.preview.setTag(position);
        holder.itemSetButton.setTag(position);
        holder.itemGetItButton.setTag(position);

        // Exactly one of the two blocks is visible: the buy block for paid items, the owned block
        // otherwise.
        if (item.isPaid()) {
            holder.itemHasBlock.setVisibility(View.GONE);
            holder.itemBuyBlock.setVisibility(View.VISIBLE);
        } else {
            holder.itemHasBlock.setVisibility(View.VISIBLE);
            holder.itemBuyBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the stored position back into an item from the current dataset before calling the
     * callback.
     */
    public void onItemPreviewClick(int itemPosition) {
        callback.onItemPreviewClick(myDataset.get(itemPosition), itemPosition);
    }

    public void onItemSetButtonClick(int itemPosition) {
        callback.onItemSetButtonClick(myDataset.get(itemPosition), itemPosition);
    }

    public void onItemGetItButtonClick(int itemPosition) {
        callback.onItemGetItButtonClick(myDataset.get(itemPosition), itemPosition);
    }

    @Override
    public int getItemCount() {
        return myDataset.size();
    }




    /**
     * Gets the loader again if it was never fetched or is no longer initialised, as happens after
     * destroy, so binding after destroy still works.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null || !imageLoader.isInited()) {
            imageLoader = ImageUtils.getImageLoader(context);
        }
        return imageLoader;
    }

    /**
     * Acts only if a loader was fetched and is still initialised.
     */
    public void destroy() {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.destroy();
        }
    }

    /**
     * Empties both the disk cache and the memory cache of the shared loader.
     */
    public void clearCache() {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }
}
