/*
 * Fills the whole canvas with a bitmap drawable tiled in both directions, as the bottom layer of
 * the wallpaper. The drawable's entry name comes from the default shared preferences and is
 * reloaded when that setting changes. A caller can also pass an explicit drawable resource id to
 * draw a different tile. That tile then stays in the shader for later plain draws until the
 * setting changes again.
 */
package com.alretor.timeforstarwars.render.impl.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.render.RenderComponent;

public class BackgroundView extends RenderComponent {

    private Paint backgroundPaint = new Paint();
    private Bitmap backgroundBitmap;
    private BitmapShader backgroundShader;

    public BackgroundView(Context context) {
        super(context);

        backgroundPaint.setStyle(Paint.Style.FILL);

        initOptions();
    }

    private void initOptions() {
        initOptions(null);
    }

    /**
     * A null id means the entry name is read from settings, falling back to bg_27, and resolved to
     * a drawable id in the app package, and the bitmap held so far is recycled. A non-null id is
     * decoded directly.
     */
    private void initOptions(Integer backgroundResourceId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (backgroundResourceId == null) {
            String resourceEntryName = sharedPreferences.getString("BACKGROUND_ENTRY_NAME", "bg_27");
            backgroundResourceId = context.getResources().
                    getIdentifier(resourceEntryName, "drawable", "com.alretor.timeforstarwars");

            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
            }
        }

        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResourceId);
        // REPEAT on both axes tiles the bitmap from the canvas origin, so one small image covers
        // any surface size.
        backgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("BACKGROUND_ENTRY_NAME")) {
            initOptions();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, null);
    }

    /**
     * Special draw method, this allows you to draw a background different to the one in settings.
     *
     * @param canvas
     * @param backgroundResourceId
     */
    public void draw(Canvas canvas, Integer backgroundResourceId) {
        // An explicit id makes every call that passes it decode the resource again.
        if (backgroundResourceId != null) {
            initOptions(backgroundResourceId);
        }

        backgroundPaint.setShader(backgroundShader);
        canvas.drawPaint(backgroundPaint);
    }
}
