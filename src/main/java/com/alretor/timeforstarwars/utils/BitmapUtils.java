/*
 * Encodes a bitmap as PNG in memory and wraps the bytes in a Wearable Asset.
 */
package com.alretor.timeforstarwars.utils;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * @return the bitmap's PNG bytes as a Wearable asset
     */
    public static Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }
}
