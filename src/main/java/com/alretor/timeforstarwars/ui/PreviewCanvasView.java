/*
 * Draws a wallpaper preview inside an ordinary view by handing its canvas to a preview engine.
 * Each constructor creates that engine from the view's context. Every `onDraw` passes the canvas
 * and the chosen background drawable id to the engine, and also marks that at least one frame has
 * been drawn.
 */
package com.alretor.timeforstarwars.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.render.impl.core.PreviewWallpaperEngine;

public class PreviewCanvasView extends View {

    /**
     * Background drawable used until a caller sets another id.
     */
    private int backgroundResourceId = R.drawable.bg_1;
    /**
     * Becomes true on the first `onDraw` and never goes back to false.
     */
    private boolean hasRendered = false;
    private PreviewWallpaperEngine previewWallpaperEngine;

    public PreviewCanvasView(Context context) {
        super(context);
        previewWallpaperEngine = new PreviewWallpaperEngine(getContext());
    }

    public PreviewCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewWallpaperEngine = new PreviewWallpaperEngine(getContext());
    }

    public PreviewCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previewWallpaperEngine = new PreviewWallpaperEngine(getContext());
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    /**
     * Only stores the id; the new background appears at the next draw, such as after the caller
     * invalidates the view.
     */
    public void setBackgroundResourceId(int backgroundResourceId) {
        this.backgroundResourceId = backgroundResourceId;
    }

    public boolean isHasRendered() {
        return hasRendered;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hasRendered = true;

        previewWallpaperEngine.render(canvas, backgroundResourceId);
    }
}
