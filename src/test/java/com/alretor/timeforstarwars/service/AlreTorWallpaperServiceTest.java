/*
 * Drives the live wallpaper engine as the system would, under Robolectric with
 * ShadowSurfaceHolder. The steps are: set up the service, create an engine, onCreate,
 * onSurfaceChanged with the shadow bitmap's size, then visible. Every locked canvas paints the
 * shadow's static bitmap and every post increments its static frame counter. Tests advance the
 * paused main looper to check the pixels drawn, how often frames come, and how preference commits
 * and visibility affect drawing. Because that shadow state is static and outlives each engine, it
 * is reset before every test.
 */
package com.alretor.timeforstarwars.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.host.ShadowSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
public class AlreTorWallpaperServiceTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Kept in a field so tests can send later lifecycle calls, such as a surface change, a hide or
     * onDestroy.
     */
    private WallpaperService.Engine engine;

    @Before
    public void resetSurface() {
        // A fresh portrait bitmap and a zero counter per test, so pixels and frames from an
        // earlier test never count.
        ShadowSurfaceHolder.surface = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        ShadowSurfaceHolder.frames = 0;
    }

    private void startVisible() {
        WallpaperService service = Robolectric.setupService(AlreTorWallpaperService.class);
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // The size comes from the shadow bitmap so the engine lays out for the same bitmap it
        // paints.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888,
                ShadowSurfaceHolder.surface.getWidth(), ShadowSurfaceHolder.surface.getHeight());
        engine.onVisibilityChanged(true);
        // idle runs only tasks already due, so the first frame is drawn while delayed frames wait
        // for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap background(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void startedBySystemDrawsBackgroundAndSpaceBand() {
        startVisible();

        assertTrue(ShadowSurfaceHolder.frames > 0);
        Bitmap bg27 = background(R.drawable.bg_27);
        // With nothing stored, the top-left pixel must equal bg_27's, so bg_27 is the background
        // in use.
        assertEquals(bg27.getPixel(0, 0), ShadowSurfaceHolder.surface.getPixel(0, 0));
        // the band covers the middle quarter of the height (720..1200)
        int x = 5, y = 730;
        // y = 730 lies in the band (1920 / 4 = 480 high, from (1920 - 480) / 2 = 720). The modulo
        // keeps the bg_27 lookup inside its decoded bounds.
        assertNotEquals(bg27.getPixel(x % bg27.getWidth(), y % bg27.getHeight()),
                ShadowSurfaceHolder.surface.getPixel(x, y));
    }

    @Test
    public void framesFollowShortestRequestedInterval() {
        startVisible();

        // animated space band asks for 33 ms
        ShadowSurfaceHolder.frames = 0;
        // At 33 ms a second holds about 1000 / 33 ≈ 30 frames; 29 to 31 allows for where the first
        // tick falls.
        idleFor(Duration.ofSeconds(1));
        assertTrue("frames: " + ShadowSurfaceHolder.frames,
                ShadowSurfaceHolder.frames >= 29 && ShadowSurfaceHolder.frames <= 31);

        // still band (10 min) and Days_Only countdown (5 min): 5 min
        preferences.edit().putBoolean("SETTING_ANIMATION_ACTIVATED", false).putString("time_format", "Days_Only").commit();
        // The counter is reset after the commit, so any redraw caused by the commit itself is not
        // counted.
        ShadowSurfaceHolder.frames = 0;
        idleFor(Duration.ofMinutes(1));
        assertEquals(0, ShadowSurfaceHolder.frames);
        // Five minutes in total have passed, which is the shorter of the two requested intervals,
        // so exactly one frame is drawn.
        idleFor(Duration.ofMinutes(4));
        assertEquals(1, ShadowSurfaceHolder.frames);

        // the clock as second layer asks for one minute
        preferences.edit().putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "time").commit();
        // With the clock as second layer the shortest interval is one minute, so one minute yields
        // one frame.
        ShadowSurfaceHolder.frames = 0;
        idleFor(Duration.ofMinutes(1));
        assertEquals(1, ShadowSurfaceHolder.frames);
    }

    @Test
    public void settingChangeRedrawsAtOnce() {
        startVisible();
        // The corner pixels must differ, or the colour check below could not tell that the
        // background changed.
        int newColor = background(R.drawable.bg_3).getPixel(0, 0);
        assertNotEquals(background(R.drawable.bg_27).getPixel(0, 0), newColor);
        int frames = ShadowSurfaceHolder.frames;

        preferences.edit().putString("BACKGROUND_ENTRY_NAME", "bg_3").commit();

        // No looper idling happens here, so the commit alone must redraw exactly once,
        // synchronously.
        assertEquals(frames + 1, ShadowSurfaceHolder.frames);
        assertEquals(newColor, ShadowSurfaceHolder.surface.getPixel(0, 0));
    }

    @Test
    public void layerChosenAgainAfterTheSurfaceTurnedFitsTheNewSurface() {
        // Slow intervals are set first so no stream of animation frames overwrites the surface
        // during the steps below.
        preferences.edit().putBoolean("SETTING_ANIMATION_ACTIVATED", false).putString("time_format", "Days_Only").commit();
        startVisible();
        preferences.edit().putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "phrases").commit();
        ShadowSurfaceHolder.surface = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1920, 1080);

        // The redraw caused by this commit paints the landscape bitmap, which is kept as
        // chosenAgain.
        preferences.edit().putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9").commit();
        Bitmap chosenAgain = ShadowSurfaceHolder.surface;

        // A new engine started on a fresh landscape bitmap, with countdown_episode_9 already
        // stored, must paint identical pixels. So a layer chosen after the turn fits the new
        // surface exactly as one chosen from the start.
        engine.onDestroy();
        ShadowSurfaceHolder.surface = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        startVisible();
        assertTrue(chosenAgain.sameAs(ShadowSurfaceHolder.surface));
    }

    @Test
    public void hiddenDrawsNothingUntilVisibleAgain() {
        startVisible();
        engine.onVisibilityChanged(false);
        // Reset after hiding, so only frames drawn while hidden would count.
        ShadowSurfaceHolder.frames = 0;

        idleFor(Duration.ofSeconds(1));
        // Even a setting change, which redraws at once when visible, must draw nothing while
        // hidden.
        preferences.edit().putString("BACKGROUND_ENTRY_NAME", "bg_3").commit();
        assertEquals(0, ShadowSurfaceHolder.frames);

        engine.onVisibilityChanged(true);
        idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowSurfaceHolder.frames > 0);
    }
}
