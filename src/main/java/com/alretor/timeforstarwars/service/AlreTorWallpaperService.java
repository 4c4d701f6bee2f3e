/*
 * Runs the live wallpaper: each engine draws three render components onto its surface in order,
 * background, first layer, then second layer, chosen by code names in default shared preferences.
 * Drawing is a self-rescheduling loop on a Handler. Each frame locks the surface canvas, draws,
 * posts it and, while visible, queues the next frame after the smallest draw interval any
 * component reports. Preference changes go to every component, may swap a layer, and trigger an
 * immediate redraw. Visibility changes start and stop the loop, and destroying the surface or
 * engine cancels the pending frame.
 */
package com.alretor.timeforstarwars.service;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.render.RenderComponent;
import com.alretor.timeforstarwars.render.impl.core.RenderComponentManager;

public class AlreTorWallpaperService extends WallpaperService {

    private static final String TAG = "AlreTorService";
    private static Boolean isLocked = false;
    private static Boolean visible = true;

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read once per service and handed to every engine it creates.
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public Engine onCreateEngine() {
        return new AlreTorWallpaperEngine(sharedPreferences);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class AlreTorWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * A Handler built with no arguments posts to the looper of the thread that constructs the
         * engine, so drawRunner runs there.
         */
        private final Handler handler = new Handler();
        /**
         * Delay between frames, recomputed whenever components or settings change.
         */
        private long picIntervalInMilliSeconds;
        private SharedPreferences sharedPreferences;

        private RenderComponentManager renderComponentManager;

        private RenderComponent backgroundView;
        private RenderComponent firstLayerView;
        private RenderComponent secondLayerView;

        private AlreTorApplication alreTorApplication;

        private final Runnable drawRunner =
                new Runnable() {
                    public void run() {
                        Log.d(TAG, "drawRunner lockCanvasAndDrawFrame");
                        lockCanvasAndDrawFrame();
                    }
                };

        /**
         * Blocks reentry into lockCanvasAndDrawFrame while a frame is being drawn.
         */
        private boolean isLocked = false;
        /**
         * Starts true and is cleared when the surface is destroyed or hidden, which stops the loop
         * from rescheduling.
         */
        private boolean visible = true;
        /**
         * Last surface format and size, replayed to components swapped in after a layer setting
         * changes.
         */
        private int surfaceFormat;
        private int surfaceWidth;
        private int surfaceHeight;

        public AlreTorWallpaperEngine(SharedPreferences sharedPreferences) {
            super();
            this.sharedPreferences = sharedPreferences;

            // Requires the application class to be AlreTorApplication, otherwise the cast
            // throws.
            alreTorApplication = (AlreTorApplication) getApplicationContext();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            alreTorApplication.checkCloudMessagingRegistration();

            init();
        }

        /**
         * Order matters: the manager must exist before components are looked up, and components
         * must exist before getDrawInterval reads them.
         */
        private void init() {
            Log.d(TAG, "init");

            initOptions();

            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            renderComponentManager = RenderComponentManager.getInstance(getApplicationContext());

            initRenderComponents();
        }

        private void initOptions() {
            Log.d(TAG, "initOptions");
        }

        private void initRenderComponents() {
            // Init Background
            String backgroundComponentCodeName = sharedPreferences.getString("RENDER_COMPONENT_BACKGROUND_LAYER_SETTING", "default");

            // Init Pic
            String firstLayerComponentCodeName = sharedPreferences.getString("RENDER_COMPONENT_FIRST_LAYER_SETTING", "default");

            // Init Second Layer
            String secondLayerComponentCodeName = sharedPreferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9");

            // The manager caches per code name, so looking up the same name again yields the
            // component object that already has its settings and size.
            backgroundView = renderComponentManager.getBackgroundComponent(backgroundComponentCodeName);
            firstLayerView = renderComponentManager.getFirstLayerComponent(firstLayerComponentCodeName);
            secondLayerView = renderComponentManager.getSecondLayerComponent(secondLayerComponentCodeName);

            picIntervalInMilliSeconds = getDrawInterval();
        }

        /**
         * Components see the change first so that getDrawInterval reflects new values. For
         * example, PicView switches between 33 ms and its default interval when the animation
         * setting toggles.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "onSharedPreferenceChanged");

            // A null key is ignored.
            if (key == null) {
                return;
            }

            backgroundView.onSettingsChanged(sharedPreferences, key);
            firstLayerView.onSettingsChanged(sharedPreferences, key);
            secondLayerView.onSettingsChanged(sharedPreferences, key);

            picIntervalInMilliSeconds = getDrawInterval();

            if (key.equals("RENDER_COMPONENT_BACKGROUND_LAYER_SETTING") ||
                    key.equals("RENDER_COMPONENT_FIRST_LAYER_SETTING") ||
                    key.equals("SETTING_RENDER_COMPONENT_SECOND_LAYER")) {
                initRenderComponents();
                // Components looked up again may not know the surface's current size.
                firstLayerView.onSurfaceChanged(getSurfaceHolder(), surfaceFormat, surfaceWidth, surfaceHeight);
                secondLayerView.onSurfaceChanged(getSurfaceHolder(), surfaceFormat, surfaceWidth, surfaceHeight);
            }

            // Redrawing at once shows the change without waiting, and lockCanvasAndDrawFrame then
            // reschedules the loop.
            if (visible) {
                handler.removeCallbacks(drawRunner);
                Log.d(TAG, "onSharedPreferenceChanged lockCanvasAndDrawFrame");
                lockCanvasAndDrawFrame();
            }
        }

        /**
         * Reported intervals of 1000, 33 and 1000 ms give 33 ms: the fastest component sets the
         * pace, and the slower ones are simply redrawn more often.
         */
        private int getDrawInterval() {
            int drawIntervalForBackground = backgroundView.getDrawInterval();
            int drawIntervalForFirstLayer = firstLayerView.getDrawInterval();
            int drawIntervalForSecondLayer = secondLayerView.getDrawInterval();

            // Choose the lowest draw interval, this will mean the animations stay smooth
            return Math.min(drawIntervalForSecondLayer, Math.min(drawIntervalForBackground, drawIntervalForFirstLayer));
        }

        /**
         * Cancelling pending callbacks before drawing and posting at most one afterwards keeps at
         * most one drawRunner queued, whichever path triggered the frame.
         */
        private synchronized void lockCanvasAndDrawFrame() {
            Log.d(TAG, "lockCanvasAndDrawFrame");
            if (isLocked) {
                return;
            }

            // cancel any pending redraw
            handler.removeCallbacks(drawRunner);

            isLocked = true;

            Canvas canvas = null;
            // When the canvas can't be locked, lockCanvas returns null: nothing is drawn, but the
            // next frame is still scheduled. The finally block posts the canvas and clears the
            // flag even if a component throws, and the exception is only printed.
            try {
                canvas = getSurfaceHolder().lockCanvas();

                if (canvas != null) {
                    drawFrame(canvas);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (canvas != null) {
                    getSurfaceHolder().unlockCanvasAndPost(canvas);
                }

                isLocked = false;
            }

            // schedule the next redraw
            if (visible) {
                handler.postDelayed(drawRunner, picIntervalInMilliSeconds);
            }
        }

        private void drawFrame(Canvas canvas) {
            // CLEAR mode wipes the previous frame to transparent before the layers are painted
            // back to front.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            backgroundView.draw(canvas);
            firstLayerView.draw(canvas);
            secondLayerView.draw(canvas);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "onSurfaceDestroyed");
            super.onSurfaceDestroyed(holder);
            // With visible false, a frame already running won't reschedule, and removing callbacks
            // drops any queued one.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.d(TAG, "onSurfaceChanged");
            // Stored so that components swapped in later can be given the current size. Only the
            // first and second layers receive it here.
            surfaceFormat = format;
            surfaceWidth = width;
            surfaceHeight = height;
            firstLayerView.onSurfaceChanged(surfaceHolder, format, width, height);
            secondLayerView.onSurfaceChanged(surfaceHolder, format, width, height);

            Log.d(TAG, "onSurfaceChanged lockCanvasAndDrawFrame");
            // The pending frame is cancelled and one is drawn at once at the new size.
            handler.removeCallbacks(drawRunner);
            lockCanvasAndDrawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG, "onVisibilityChanged");
            this.visible = visible;
            if (this.visible) {
                // Posting without delay draws as soon as the wallpaper shows, and that frame keeps
                // the loop going.
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunner);
            // Unregistering stops settings changes from reaching an engine that no longer draws.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
