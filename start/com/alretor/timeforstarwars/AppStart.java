/*
 * Takes the launcher class from the package manager's launch intent, so it starts whichever
 * activity the manifest names. It prints three texts from that activity's latest dialog, then runs
 * the wallpaper engine lifecycle on ShadowSurfaceHolder's bitmap and prints the frame count and a
 * pixel. It asserts nothing; all results go to standard output.
 */
package com.alretor.timeforstarwars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.alretor.timeforstarwars.host.ShadowSurfaceHolder;
import com.alretor.timeforstarwars.service.AlreTorWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as a device would: the application, the launcher activity with its dialog, then
 * the live wallpaper as the system runs it, drawing on a surface for ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context application = RuntimeEnvironment.getApplication();

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        // The latest dialog is assumed to be the one the launcher showed; without one this gives
        // null and the next line fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Launcher " + launcher.getSimpleName() + ", dialog showing: " + dialog.isShowing());
        // Each id must resolve to a TextView or a subclass, such as a Button, for the cast to
        // hold.
        for (int id : new int[]{R.id.title, R.id.set_wallpaper_button, R.id.settings_button}) {
            System.out.println("  " + ((TextView) dialog.findViewById(id)).getText());
        }

        WallpaperService service = Robolectric.setupService(AlreTorWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // Format 1 is PixelFormat.RGBA_8888. Nothing resets the shadow here, so its default
        // 1080x1920 bitmap gives the size.
        engine.onSurfaceChanged(holder, 1, ShadowSurfaceHolder.surface.getWidth(), ShadowSurfaceHolder.surface.getHeight());
        engine.onVisibilityChanged(true);
        // The looper clock moves ten seconds ahead, running every frame task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        engine.onVisibilityChanged(false);
        System.out.println("Wallpaper frames drawn in 10 s: " + ShadowSurfaceHolder.frames);
        // The mask drops alpha so six hex digits print the RGB colour.
        System.out.printf("Background pixel: #%06X%n", ShadowSurfaceHolder.surface.getPixel(5, 5) & 0xFFFFFF);
    }
}
