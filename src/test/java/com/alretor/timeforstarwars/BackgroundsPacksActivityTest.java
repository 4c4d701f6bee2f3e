/*
 * Opens the packs activity by class name and checks its grid: ten pack cells, each with a name and
 * a loaded icon. It also checks a column count derived from the span width dimension, and that an
 * icon tap opens the market for that pack. Setup idles the main looper so posted layout work has
 * run before each test, and teardown destroys the activity.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretor.timeforstarwars.ui.AlreTorRecicleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsPacksActivityTest {

    private ActivityController<BackgroundsPacksActivity> controller;
    private AlreTorRecicleView grid;

    @Before
    public void startFromSettings() {
        // Built from the class name string, the way a settings screen entry refers to it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alretor.timeforstarwars.BackgroundsPacksActivity");
        controller = Robolectric.buildActivity(BackgroundsPacksActivity.class, intent).setup();
        grid = controller.get().findViewById(R.id.bg_market_view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private RecyclerView.ViewHolder cell(int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out; the message
        // names that cell.
        assertNotNull("cell " + position + " is not laid out", holder);
        return holder;
    }

    @Test
    public void gridShowsTheTenPacksWithNameAndIcon() throws InterruptedException {
        assertEquals(10, grid.getAdapter().getItemCount());

        View first = cell(0).itemView;
        assertEquals("Rebellion", ((TextView) first.findViewById(R.id.name)).getText().toString());
        ImageView icon = first.findViewById(R.id.market_item_preview);
        // Icons load asynchronously, so this polls for up to about 5 s in 50 ms steps.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void columnsAreAsManySpanWidthsAsFitAtLeastOne() {
        int span = controller.get().getResources().getDimensionPixelSize(R.dimen.bg_packs_span_width);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Needs room for two columns, so the next check would catch a span count stuck at one.
        assertTrue(grid.getMeasuredWidth() >= 2 * span);
        // The column count equals the measured width divided by the span width, rounded down.
        assertEquals(grid.getMeasuredWidth() / span, layout.getSpanCount());

        // An exact width one pixel under the span width gives 0 columns by division, which the
        // view raises to 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(span - 1, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        assertEquals(1, layout.getSpanCount());
    }

    @Test
    public void iconOpensThePacksMarket() {
        cell(3).itemView.findViewById(R.id.market_item_preview_icon).performClick();

        Intent market = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BackgroundMarketActivity.class.getName(), market.getComponent().getClassName());
        // Position 3 is the Darth Vader pack, and its name travels as the market's input extra.
        assertEquals("Darth Vader", market.getStringExtra("INPUT_PARAM_BACKGROUND_PACK_NAME"));
    }
}
