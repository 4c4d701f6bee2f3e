/*
 * Drives the background market activity for one pack under Robolectric and reads its grid. Each
 * cell shows either a set button or a get-it button: set stores the entry name and finishes the
 * activity. Get it, buy all and the preview's buy result all go to billing, which these tests
 * expect to be unavailable, so only a toast appears. Ownership comes from SKU flags in preferences
 * or from purchases recorded through the IabHelper test hook. The catalogue in BackgroundsManager
 * is shared static state that the activity edits, so each start and each teardown reset its paid
 * flags.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alretor.timeforstarwars.billing.IabHelper;
import com.alretor.timeforstarwars.billing.Purchase;
import com.alretor.timeforstarwars.billing.PurchaseUtils;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMarketActivityTest {

    /**
     * The toast text that every billing attempt in these tests is expected to end with.
     */
    private static final String UNAVAILABLE = "Service is unavailable at this time, please try again later.";

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<BackgroundMarketActivity> controller;

    @After
    public void tearDown() {
        // Also drops purchases recorded through the test hook, so no inventory carries over into
        // the next test.
        finish();
        IabHelper.clearOwnedPurchasesForTest();
    }

    // the activity marks the shared catalogue items free; destroy it and put the catalogue back
    private void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // Restoring per list, rather than clearing every flag, keeps bg_65 free while the paid
        // items lock again.
        for (BackgroundsPack pack : BackgroundsManager.getBackgroundsPacks()) {
            for (BackgroundTextureMarketItem item : pack.getFreeBackgroundsList()) item.setPaid(false);
            for (BackgroundTextureMarketItem item : pack.getPaidBackgroundsList()) item.setPaid(true);
        }
    }

    private BackgroundMarketActivity start(String pack) {
        // Closes any earlier activity and resets the catalogue, so every start sees the same
        // initial state.
        finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundMarketActivity.class)
                .putExtra("INPUT_PARAM_BACKGROUND_PACK_NAME", pack);
        // setup runs create, start and resume, so the grid exists when this returns.
        controller = Robolectric.buildActivity(BackgroundMarketActivity.class, intent).setup();
        // past the spinner's minimum time on screen
        idle(Duration.ofSeconds(1));
        return controller.get();
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static View cell(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.bg_market_view);
        // Returns null for a position that is not laid out, so callers may only ask for cells the
        // grid has placed.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "S" for a cell showing set, "P" for one showing get it. */
    private static String cells(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.bg_market_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = cell(activity, i);
            boolean set = cell.findViewById(R.id.market_item_has_block).getVisibility() == View.VISIBLE;
            // Exactly one of the two blocks must be visible in each cell.
            assertTrue(set != (cell.findViewById(R.id.market_item_paid_block).getVisibility() == View.VISIBLE));
            // For example, "SPP" means the first item can be set and the other two must be bought.
            shown.append(set ? "S" : "P");
        }
        return shown.toString();
    }

    private static void click(Activity activity, int position, int id) {
        cell(activity, position).findViewById(id).performClick();
        // A zero duration runs the tasks already due, such as those the click posted, without
        // moving the clock.
        idle(Duration.ZERO);
    }

    private Intent openPreview(Activity activity, int position) {
        click(activity, position, R.id.market_item_preview_c);
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheMarketPreviewIcon() throws InterruptedException {
        BackgroundMarketActivity activity = start("Christmas");
        ImageView icon = cell(activity, 0).findViewById(R.id.market_item_preview_icon);
        // Icons load off the main thread, so this polls up to 100 times at 50 ms, about 5 s in
        // all, running posted results on each round.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        // Converted to RGB_565 because the loader's default options decode in that config, so the
        // pixels compare equal.
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_market_preview)
                .copy(Bitmap.Config.RGB_565, false);
        assertEquals(expected.getPixel(0, 0), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void setOnAFreeItemStoresItAndGoesBack() {
        BackgroundMarketActivity activity = start("Christmas");
        // Christmas has three items, only the first of them free, and buy all is offered.
        assertEquals("SPP", cells(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_all).getVisibility());

        click(activity, 0, R.id.set_button);

        assertEquals("bg_65", preferences.getString("BACKGROUND_ENTRY_NAME", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getItAndBuyAllGoToBillingWhichIsUnpaid() {
        BackgroundMarketActivity activity = start("Christmas");

        // Both paths must end in the unavailable toast; a count of two shows that each one
        // produced its own toast.
        click(activity, 1, R.id.get_it);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.buy_all).performClick();
        idle(Duration.ZERO);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());

        assertEquals("SPP", cells(activity));
        // The failed attempts unlocked nothing, stored nothing and did not close the activity.
        assertFalse(preferences.getBoolean("christmas_pack", false));
        assertFalse(preferences.getBoolean("app_bg_64", false) || preferences.getBoolean("app_bg_142", false));
        assertNull(preferences.getString("BACKGROUND_ENTRY_NAME", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownedSkusInPreferencesUnlockItems() {
        // The per-item SKU flag unlocks only the second cell.
        preferences.edit().putBoolean("app_bg_64", true).commit();
        BackgroundMarketActivity activity = start("Christmas");
        assertEquals("SSP", cells(activity));
        click(activity, 1, R.id.set_button);
        assertEquals("bg_64", preferences.getString("BACKGROUND_ENTRY_NAME", null));

        // The pack SKU unlocks every cell and hides buy all.
        preferences.edit().putBoolean("christmas_pack", true).commit();
        activity = start("Christmas");
        assertEquals("SSS", cells(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.buy_all).getVisibility());
    }

    @Test
    public void oldBuyAllOwnersGetTheOldSetFree() {
        preferences.edit().putBoolean("app_bg_all", true).commit();
        // bg_65 is free in the pack; it must stay free although the old set built it paid
        assertEquals("SSP", cells(start("Christmas")));

        // The preview intent carries the pack's full item list, with the paid flags as the
        // activity set them.
        List<BackgroundTextureMarketItem> rebellion = (List<BackgroundTextureMarketItem>)
                openPreview(start("Rebellion"), 0).getSerializableExtra("INPUT_PARAM_BACKGROUND_ITEMS_LIST");
        for (BackgroundTextureMarketItem item : rebellion) {
            boolean inOldSet = BackgroundsManager.getOldBuyAllBackgroundsList().contains(item);
            // An item is free exactly when the old set contains it; its entry name serves as the
            // failure message.
            assertEquals(item.getResourceEntryName(), !inOldSet, item.isPaid());
        }
        // The shared catalogue lookup shows the same change, not just the copies sent to the
        // preview.
        assertFalse(BackgroundsManager.getBackgroundItemByResourceName("bg_3").isPaid());
        assertTrue(BackgroundsManager.getBackgroundItemByResourceName("bg_163").isPaid());
    }

    @Test
    public void purchaseInInventoryUnlocksOnlyWithAGenuineOrderId() {
        String payload = PurchaseUtils.generateDeveloperPayload(
                BackgroundsManager.getBackgroundItemByResourceName("bg_64"), RuntimeEnvironment.getApplication());

        // With this order id the purchase is rejected: the SKU key is written, but as false, and
        // the cell stays locked.
        IabHelper.recordOwnedPurchaseForTest(new Purchase("app_bg_64", "12345678901234567890.1234567890123456", payload));
        assertEquals("SPP", cells(start("Christmas")));
        assertTrue(preferences.contains("app_bg_64"));
        assertFalse(preferences.getBoolean("app_bg_64", true));

        // A purchase with this order id form is accepted, stored as true, and unlocks the cell.
        IabHelper.recordOwnedPurchaseForTest(new Purchase("app_bg_64", "GPA.1234-5678-9012-34567", payload));
        BackgroundMarketActivity activity = start("Christmas");
        assertEquals("SSP", cells(activity));
        assertTrue(preferences.getBoolean("app_bg_64", false));
        click(activity, 1, R.id.set_button);
        assertEquals("bg_64", preferences.getString("BACKGROUND_ENTRY_NAME", null));
    }

    @Test
    public void previewGetsTheListAndItsResultSetsOrBuys() {
        BackgroundMarketActivity activity = start("Christmas");
        // Position 2 is a paid item, so its preview result can only reach billing.
        Intent preview = openPreview(activity, 2);

        assertEquals(WallpaperMarketItemPreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<BackgroundTextureMarketItem> list = (List<BackgroundTextureMarketItem>)
                preview.getSerializableExtra("INPUT_PARAM_BACKGROUND_ITEMS_LIST");
        // The whole pack goes to the preview, not just the tapped item, together with the position
        // and a pack-wide unlock item.
        assertEquals(3, list.size());
        assertEquals("bg_65", list.get(0).getResourceEntryName());
        assertEquals(2, preview.getIntExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", -1));
        // Equality is by resource, so the deserialized copy matches the list entry.
        assertEquals(list.get(2), preview.getSerializableExtra("INPUT_PARAM_BACKGROUND_ITEM"));
        assertEquals("christmas_pack", ((BackgroundTextureMarketItem)
                preview.getSerializableExtra("INPUT_PARAM_BACKGROUND_UNLOCK_ALL_ITEM")).getProductSKU());

        // A result that chooses unlock all goes to billing and shows a toast.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putExtra("INPUT_PARAM_IS_UNLOCK_ALL_ITEMS_SELECTED", true));
        idle(Duration.ZERO);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // Choosing the paid position 2 also goes to billing: a second toast appears and nothing is
        // stored.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", 2));
        idle(Duration.ZERO);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(preferences.getString("BACKGROUND_ENTRY_NAME", null));

        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putExtra("INPUT_PARAM_BACKGROUND_ITEM_POSITION", 0));
        // A free position is set straight from the result handler, with no idle needed, and the
        // activity finishes.
        assertEquals("bg_65", preferences.getString("BACKGROUND_ENTRY_NAME", null));
        assertTrue(activity.isFinishing());
    }
}
