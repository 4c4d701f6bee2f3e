/*
 * Checks what WearConnectionManager puts on the Wearable data layer when it connects and when it
 * sends a background, reading the items back by path through Wearable.DataApi.getDataItem.
 */
package com.alretor.timeforstarwars.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WearConnectionManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void connectPutsTheCountItemAndReportsReady() {
        // The item present before connecting is kept, so assertNotSame proves connect put a new
        // one.
        PutDataRequest before = Wearable.DataApi.getDataItem("/count");
        AtomicBoolean ready = new AtomicBoolean();
        WearConnectionManager manager = new WearConnectionManager(activity);
        manager.setCallback(() -> ready.set(true));

        manager.connect();

        PutDataRequest count = Wearable.DataApi.getDataItem("/count");
        assertNotSame(before, count);
        assertEquals(15, count.getDataMap().getInt("TEST_DATA"));
        // The check follows connect with no looper idling, so the callback must fire during
        // connect.
        assertTrue(ready.get());
    }

    @Test
    public void backgroundIsSentAsPngAsset() {
        // A 3x2 blue image with one red pixel in the last corner reveals a wrong size or a flipped
        // image.
        Bitmap background = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLUE);
        background.setPixel(2, 1, Color.RED);
        WearConnectionManager manager = new WearConnectionManager(activity);
        manager.connect();

        manager.sendBackgroundDataItem(background);

        // PNG is lossless, so the exact colours survive encoding and decoding.
        byte[] png = Wearable.DataApi.getDataItem("/settings").getDataMap().getAsset("backgroundImage").getData();
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(3, sent.getWidth());
        assertEquals(2, sent.getHeight());
        assertEquals(Color.BLUE, sent.getPixel(0, 0));
        assertEquals(Color.RED, sent.getPixel(2, 1));
    }
}
