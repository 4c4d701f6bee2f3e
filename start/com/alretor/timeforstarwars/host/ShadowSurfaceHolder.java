package com.alretor.timeforstarwars.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a live wallpaper: the surface. Each locked canvas draws on one bitmap, and
 * each posted canvas counts as a frame.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {

    public static Bitmap surface = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    public static int frames;

    @Implementation
    protected Canvas lockCanvas() {
        return new Canvas(surface);
    }

    @Implementation
    protected Canvas lockCanvas(Rect dirty) {
        return new Canvas(surface);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        frames++;
    }
}
