package com.alretor.timeforstarwars.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader set up for the market grids.
 */
public class ImageUtils {

    public static DisplayImageOptions buildDefaultDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The shared loader, initialised on first use and again after it was destroyed.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(buildDefaultDisplayOptions(context))
                    .build());
        }
        return imageLoader;
    }
}
