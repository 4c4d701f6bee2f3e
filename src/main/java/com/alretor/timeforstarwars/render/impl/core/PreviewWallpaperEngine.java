/*
 * Renders one frame of the wallpaper onto a canvas supplied by the caller, stacking the
 * background, first and second layer components chosen in shared preferences. It uses the same
 * keys and defaults as the wallpaper engine. Components come from a new RenderComponentManager of
 * its own, so they are separate objects from those of a running wallpaper. The caller may pass a
 * background resource id to show a tile other than the configured one.
 */
package com.alretor.timeforstarwars.render.impl.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.render.RenderComponent;

/**
 * Wrapper to draw the background, first and second layer on the preview wallpaper.
 */
public class PreviewWallpaperEngine {

    private RenderComponentManager renderComponentManager;

    private RenderComponent secondLayerView;

    private BackgroundView backgroundView;
    private RenderComponent firstLayerView;
    private int lastCanvasWidth;
    private int lastCanvasHeight;

    public PreviewWallpaperEngine(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        renderComponentManager = RenderComponentManager.getInstance(context);

        // Init Background
        String backgroundComponentCodeName = sharedPreferences.getString("RENDER_COMPONENT_BACKGROUND_LAYER_SETTING", "default");

        // Init Pic
        String firstLayerComponentCodeName = sharedPreferences.getString("RENDER_COMPONENT_FIRST_LAYER_SETTING", "default");

        // Init Second Layer
        String secondLayerComponentCodeName = sharedPreferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9");

        // The cast requires the background code name to map to a BackgroundView, because render
        // calls its two-argument draw.
        backgroundView = (BackgroundView) renderComponentManager.getBackgroundComponent(backgroundComponentCodeName);
        firstLayerView = renderComponentManager.getFirstLayerComponent(firstLayerComponentCodeName);
        secondLayerView = renderComponentManager.getSecondLayerComponent(secondLayerComponentCodeName);
    }

    public void render(Canvas canvas, Integer backgroundResourceId) {
        // Clearing first stops an earlier frame drawn on the same canvas from showing through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The last size starts at 0 x 0, so the first render with a non-empty canvas passes its
        // size to all three components. There is no surface holder here, hence null and format -1.
        if (lastCanvasHeight != canvas.getHeight() || lastCanvasWidth != canvas.getWidth()) {
            backgroundView.onSurfaceChanged(null, -1, canvas.getWidth(), canvas.getHeight());
            firstLayerView.onSurfaceChanged(null, -1, canvas.getWidth(), canvas.getHeight());
            secondLayerView.onSurfaceChanged(null, -1, canvas.getWidth(), canvas.getHeight());

            this.lastCanvasHeight = canvas.getHeight();
            this.lastCanvasWidth = canvas.getWidth();
        }

        backgroundView.draw(canvas, backgroundResourceId);
        firstLayerView.draw(canvas);
        secondLayerView.draw(canvas);
    }
}
