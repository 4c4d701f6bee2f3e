/*
 * Checks WallpaperMarketItemPreviewActivity on three things: the preview it draws for the chosen
 * background, swipes that move through the item list and stop at both ends, and the result it
 * finishes with for set, get it and unlock all. Each test passes the three items built below, the
 * selected item, its position and the Christmas pack's unlock-all item as extras. The screen is
 * read in two ways: the title from the custom action bar view, and the top-left pixel of the view
 * the ViewSwitcher currently shows. Comparing that pixel with the pixel decoded from each item's
 * resource tells which background was drawn.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;

/**
 * The Config applies RealViewAnimator to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperMarketItemPreviewActivityTest.RealViewAnimator.class)
public class WallpaperMarketItemPreviewActivityTest {

    /** Robolectric's ShadowViewAnimator never moves the real mWhichChild that ViewSwitcher.getNextView reads. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    // free bg_65, then paid bg_64 and bg_142, as the market lists them
    private final ArrayList<BackgroundTextureMarketItem> items = new ArrayList<>();

    {
        for (String name : new String[]{"bg_65", "bg_64", "bg_142"}) {
            BackgroundTextureMarketItem item = BackgroundsManager.getBackgroundItemByResourceName(name);
            // Each entry is a fresh copy of the catalog item, paid when it has a SKU, so setPrice
            // on a copy stays within the current test instance.
            items.add(new BackgroundTextureMarketItem(item.getResourceID(), name, item.getName(),
                    item.getProductSKU() != null, null, item.getProductSKU()));
        }
    }

    private WallpaperMarketItemPreviewActivity start(int position) {
        // The extra keys must match those the activity reads; the unlock-all item comes from
        // BackgroundsManager and is not one of the copies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperMarketItemPreviewActivity.class)
                .putExtra("INPUT_PARAM_BACKGROUND_ITEM", items.get(position))
                .putExtra("INPUT_PARAM_BACKGROUND_ITEMS_LIST", items)
                .putExtra("INPUT_PARAM_BACKGROUND_UNLOCK_ALL_ITEM",
                        BackgroundsManager.getBackgroundPackByName("Christmas").getBuyAllPackMarketItem())
                .putExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", position);
        return Robolectric.buildActivity(WallpaperMarketItemPreviewActivity.class, intent).setup().get();
    }

    private static int shownCorner(Activity activity) {
        // getCurrentView is the view the switcher shows now, which changes after a swipe.
        View canvasView = ((ViewSwitcher) activity.findViewById(R.id.preview_animator)).getCurrentView();
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        // Measuring and laying out at an exact 360x640 gives the view a size, so draw paints into
        // the whole bitmap before the pixel at (0, 0) is read.
        canvasView.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        canvasView.layout(0, 0, 360, 640);
        canvasView.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    private int corner(int position) {
        // Top-left pixel of the item's own resource, which shownCorner's result is compared
        // against.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                items.get(position).getResourceID()).getPixel(0, 0);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString();
    }

    private static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        // A down and an up 10 ms apart with no moves in between. From 100 to 300 on x goes to the
        // previous item, from 300 to 100 to the next one, and a mostly vertical drag such as
        // 300,100 to 250,400 changes nothing.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertResult(Activity activity, String key, Object value) {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must be finishing with RESULT_OK and carry the expected extra in its result
        // intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(value, shadow.getResultIntent().getExtras().get(key));
    }

    @Test
    public void rendersTheWallpaperWithTheItemBackground() {
        WallpaperMarketItemPreviewActivity activity = start(1);

        // The first two corners must differ, otherwise the pixel check could not tell which item
        // is shown.
        assertNotEquals(corner(0), corner(1));
        assertEquals(corner(1), shownCorner(activity));
        // The title is the item's name in lower case.
        assertEquals("darth vader rudolf", title(activity));
    }

    @Test
    public void swipesMoveThroughTheListAndStopAtTheEnds() {
        WallpaperMarketItemPreviewActivity activity = start(0);

        // At position 0 a swipe to the previous item keeps the first title, and the vertical drag
        // after it keeps it too.
        swipe(activity, 100, 200, 300, 250);
        assertEquals("darth vader santa", title(activity));
        swipe(activity, 300, 100, 250, 400);
        assertEquals("darth vader santa", title(activity));

        for (int position = 1; position <= 2; position++) {
            swipe(activity, 300, 200, 100, 250);
            assertEquals(items.get(position).getName().toLowerCase(), title(activity));
            assertEquals(corner(position), shownCorner(activity));
        }
        // One more swipe past position 2 changes nothing, since swiping back from there reaches
        // position 1 and not 2.
        swipe(activity, 300, 200, 100, 250);
        assertEquals("merry sithmas", title(activity));

        swipe(activity, 100, 200, 300, 250);
        assertEquals("darth vader rudolf", title(activity));
        assertEquals(corner(1), shownCorner(activity));
    }

    @Test
    public void freeItemShowsSetAndReturnsItsPosition() {
        WallpaperMarketItemPreviewActivity activity = start(1);
        // Swiping back from position 1 reaches the free item at 0, which shows set_it and hides
        // the buy panel.
        swipe(activity, 100, 200, 300, 250);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_it).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buy_panel).getVisibility());
        activity.findViewById(R.id.set_it).performClick();
        assertResult(activity, "INPUT_PARAM_BACKGROUND_ITEM_POSITION", 0);
    }

    @Test
    public void paidItemShowsTheBuyPanelAndReturnsGetItOrUnlockAll() {
        WallpaperMarketItemPreviewActivity activity = start(1);
        assertEquals(View.GONE, activity.findViewById(R.id.set_it).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_panel).getVisibility());

        // After one swipe forward, get_it returns position 2, the item shown, not the starting
        // one.
        swipe(activity, 300, 200, 100, 250);
        activity.findViewById(R.id.get_it).performClick();
        assertResult(activity, "INPUT_PARAM_BACKGROUND_ITEM_POSITION", 2);

        // A new activity is needed because the first one is finishing.
        activity = start(1);
        activity.findViewById(R.id.buy_all).performClick();
        assertResult(activity, "INPUT_PARAM_IS_UNLOCK_ALL_ITEMS_SELECTED", true);
    }

    @Test
    public void knownPricesAreShownOnTheBuyButtons() {
        // Copy 1 gets a price, and so does the pack's unlock-all item, which is reset in finally
        // because it comes from BackgroundsManager and not from this test's copies.
        items.get(1).setPrice("$0.99");
        BackgroundsManager.getBackgroundPackByName("Christmas").getBuyAllPackMarketItem().setPrice("$2.99");
        try {
            WallpaperMarketItemPreviewActivity activity = start(1);
            // A known price is put on the line above the label, as "$0.99\nGet it".
            assertEquals("$0.99\nGet it", ((TextView) activity.findViewById(R.id.get_it)).getText().toString());
            assertEquals("$2.99\nUnlock all", ((TextView) activity.findViewById(R.id.buy_all)).getText().toString());

            // no price known for bg_142: the labels are kept as they were
            swipe(activity, 300, 200, 100, 250);
            assertEquals("$0.99\nGet it", ((TextView) activity.findViewById(R.id.get_it)).getText().toString());
        } finally {
            BackgroundsManager.getBackgroundPackByName("Christmas").getBuyAllPackMarketItem().setPrice(null);
        }
    }
}
