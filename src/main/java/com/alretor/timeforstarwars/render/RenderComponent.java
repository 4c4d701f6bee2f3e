package com.alretor.timeforstarwars.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Base class for rendering various info on surface
 */
public abstract class RenderComponent {
    /**
     * Default draw interval
     */
    protected static final int DEFAULT_DRAW_INTERVAL = 10 * 60 * 1000;

    /**
     * Application context
     */
    protected Context context;

    /**
     * Subclass field initializers run only after this constructor returns, so they may already
     * read context.
     */
    public RenderComponent(Context context) {
        this.context = context;
    }

    /**
     * Draws content on surface
     *
     * @param canvas surface
     */
    public abstract void draw(Canvas canvas);

    /**
     * Surface dimensions changed callback
     *
     * @param surfaceHolder surface
     * @param format format
     * @param width new width
     * @param height new height
     */
    public abstract void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height);

    /**
     * Application settings changed callback
     *
     * @param sharedPreferences settings
     * @param key key of changed settings
     */
    public abstract void onSettingsChanged(SharedPreferences sharedPreferences, String key);

    /**
     * @return time to wait before next draw, ms
     */
    public int getDrawInterval() {
        // 10 * 60 * 1000 = 600000 ms, so components that do not override this are redrawn every
        // ten minutes.
        return DEFAULT_DRAW_INTERVAL;
    }
}
