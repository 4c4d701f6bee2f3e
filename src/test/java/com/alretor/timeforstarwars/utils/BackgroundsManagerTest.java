/*
 * Checks the static background catalogue: packs looked up by name, items looked up by drawable
 * resource name, and the legacy "buy all" set. Robolectric supplies the app resources behind the
 * R.drawable ids compared here.
 */
package com.alretor.timeforstarwars.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.data.model.BackgroundsPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsManagerTest {

    @Test
    public void packsAreFoundByExactName() {
        // Ten packs exist, and each name must return a pack whose name is identical.
        assertEquals(10, BackgroundsManager.getBackgroundsPacks().size());
        for (String name : new String[]{"Rebellion", "Rogue One", "Dark Side", "Darth Vader", "Droids",
                "Jedi", "Scheme", "Star Wars World", "Trooper", "Christmas"}) {
            assertEquals(name, BackgroundsManager.getBackgroundPackByName(name).getName());
        }
        assertEquals("christmas_pack", BackgroundsManager.getBackgroundPackByName("Christmas").getProductSKU());
        // "christmas" in lower case finds nothing, so the name match is case-sensitive.
        assertNull(BackgroundsManager.getBackgroundPackByName("christmas"));
        assertNull(BackgroundsManager.getBackgroundPackByName("Unknown"));
    }

    @Test
    public void itemsAreFoundByResourceNameInTheirPack() {
        BackgroundsPack christmas = BackgroundsManager.getBackgroundPackByName("Christmas");
        // assertSame requires the very object held in the pack, not an equal copy.
        assertSame(christmas.getFreeBackgroundsList().get(0), BackgroundsManager.getBackgroundItemByResourceName("bg_65"));
        assertTrue(christmas.getPaidBackgroundsList().contains(BackgroundsManager.getBackgroundItemByResourceName("bg_142")));
        assertEquals(2, christmas.getPaidBackgroundsList().size());

        // the Jedi pack is the sixth searched, and Yoda keeps its historical SKU
        BackgroundTextureMarketItem yoda = BackgroundsManager.getBackgroundItemByResourceName("bg_59");
        // The SKU "app_bg_24" does not follow the resource name, so it cannot be derived from it.
        assertEquals(R.drawable.bg_59, yoda.getResourceID());
        assertEquals("app_bg_24", yoda.getProductSKU());
        assertTrue(BackgroundsManager.getBackgroundPackByName("Jedi").getPaidBackgroundsList().contains(yoda));

        assertNull(BackgroundsManager.getBackgroundItemByResourceName("bg_999"));
    }

    @Test
    public void oldBuyAllSetMatchesPackItemsByResourceOnly() {
        Set<BackgroundTextureMarketItem> oldSet = BackgroundsManager.getOldBuyAllBackgroundsList();
        // The legacy set holds 70 items.
        assertEquals(70, oldSet.size());
        // bg_65 is free with three arguments in the pack but paid with six in the set
        assertTrue(oldSet.contains(BackgroundsManager.getBackgroundItemByResourceName("bg_65")));
        assertTrue(oldSet.contains(BackgroundsManager.getBackgroundItemByResourceName("bg_3")));
        // It still matches although the last four arguments differ. Together with 572, where only
        // the resource name changes and the match fails, this shows contains compares the drawable
        // id and resource name only.
        assertTrue(oldSet.contains(new BackgroundTextureMarketItem(R.drawable.bg_3, "bg_3", "Other", false, "$1", "other_sku")));
        // The Christmas paid item bg_142 and bg_163 are outside the legacy set.
        assertFalse(oldSet.contains(BackgroundsManager.getBackgroundItemByResourceName("bg_163")));
        assertFalse(oldSet.contains(BackgroundsManager.getBackgroundItemByResourceName("bg_142")));
        assertFalse(oldSet.contains(new BackgroundTextureMarketItem(R.drawable.bg_3, "bg_4", "Ewoks", true, null, "app_bg_3")));
        // The "buy all" market item is not a member of its own set.
        assertFalse(oldSet.contains(BackgroundsManager.getoldBuyAllMarketItem()));
    }
}
