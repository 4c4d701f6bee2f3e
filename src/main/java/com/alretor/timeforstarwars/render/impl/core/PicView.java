/*
 * Draws a horizontal band across the middle of the canvas, filled with a tiled texture, and slowly
 * rotates the texture inside that fixed band when the animation setting is on. The animation flag
 * from default shared preferences decides both the rotation and the draw interval reported to the
 * host: about 33 ms when animated, the inherited default otherwise. Each settings change, whatever
 * its key, rereads the flag and, when animating, restarts the rotation from zero.
 */
package com.alretor.timeforstarwars.render.impl.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.render.RenderComponent;

public class PicView extends RenderComponent {

    public static final String TAG = "PicView";
    private Paint picPaint = new Paint();

    private int height;
    private int width;

    private float scale = 0.7f;
    private float degree = 0;
    private int direction = 1;
    private int drawInterval;
    private boolean isAnimationActivated;

    /**
     * FRAMES_PER_SECOND is a compile-time constant, so its 30 is used here despite the later
     * declaration. 1.0f / 30 * 1000 is about 33.3, truncated to 33 ms.
     */
    private static final int DRAW_INTERVAL_ANIMATED = (int) (1.0f / PicView.FRAMES_PER_SECOND * 1000);
    private static final int FRAMES_PER_SECOND = 30;

    /**
     * Starting at -1 makes the first animated draw always advance the angle.
     */
    private long lastUpdateTime = -1;

    private Bitmap blockTexture;
    private BitmapShader backgroundShader;

    public PicView(Context context) {
        super(context);

        picPaint.setAntiAlias(true);

        blockTexture = BitmapFactory.decodeResource(context.getResources(), R.drawable.space);
        backgroundShader = new BitmapShader(blockTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        initOptions();
    }

    private void initOptions() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        isAnimationActivated = sharedPreferences.getBoolean("SETTING_ANIMATION_ACTIVATED", true);
        drawInterval = isAnimationActivated ? DRAW_INTERVAL_ANIMATED : DEFAULT_DRAW_INTERVAL;

        if (isAnimationActivated) {
            scale = 0.7f;
            degree = 0;
            direction = 1;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        picPaint.setShader(backgroundShader);

        // The band is a quarter of the canvas height and centred vertically. For a 1920-pixel-high
        // canvas it spans 720 to 1200 across the full width.
        int rectHeight = canvas.getHeight() / 4;
        int rectPartHeight = rectHeight / 2;
        int rectTop = canvas.getHeight() / 2 - rectPartHeight;
        int rectBottom = canvas.getHeight() / 2 + rectPartHeight;

        Rect rect = new Rect(0, rectTop, canvas.getWidth(), rectBottom);

        Matrix matrix = new Matrix();

        if (isAnimationActivated) {
            long currentTimeInMilliseconds = System.currentTimeMillis();
            // The angle advances by 0.5 degrees at most once per 33 ms, however often draw is
            // called. It runs from 0.5 up to 360 and then wraps back to 0.5, so a full turn takes
            // 720 steps, about 24 seconds.
            if (currentTimeInMilliseconds - lastUpdateTime >= DRAW_INTERVAL_ANIMATED) {
                if (degree >= 360) {
                    degree = 0;
                }

                degree += 0.5f;

                lastUpdateTime = currentTimeInMilliseconds;
            }
        } else {
            degree = 0;
        }

        // The pivot lies half a canvas width left of the left edge, at mid height; integer
        // division gives -540 for a 1080-wide canvas. Rotating the shader's local matrix turns the
        // texture, not the band.
        matrix.postRotate(degree, canvas.getWidth() / 2 * -1, canvas.getHeight() / 2);
        backgroundShader.setLocalMatrix(matrix);

        canvas.drawRect(rect, picPaint);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        initOptions();
    }

    @Override
    public int getDrawInterval() {
        return drawInterval;
    }

    public void destroy() {
        blockTexture.recycle();
        blockTexture = null;
    }
}
