/*
 * Exercises PurchaseUtils on a purchase of bg_64: the order id format check, the developer payload
 * built from the item's SKU and the device's Google account, and isPurchaseValid, which requires
 * both a matching payload and an accepted order id. Each Purchase here is built from the SKU, an
 * order id and the payload, in that order.
 */
package com.alretor.timeforstarwars.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilsTest {

    private static final String PLAY_ORDER_ID = "GPA.1234-5678-9012-34567";
    /**
     * Digits, a dot and more digits: isPurchaseIdValid rejects this shape, while the GPA form
     * above passes.
     */
    private static final String HACKED_ORDER_ID = "12345678901234567890.1234567890123456";

    private final Application context = RuntimeEnvironment.getApplication();
    private final BackgroundTextureMarketItem item = BackgroundsManager.getBackgroundItemByResourceName("bg_64");

    @Test
    public void orderIdsOfHackedPurchasesAreRejected() {
        assertTrue(PurchaseUtils.isPurchaseIdValid(PLAY_ORDER_ID));
        // An empty id is accepted, but "1.2" is rejected, so even a short digits-dot-digits id
        // fails.
        assertTrue(PurchaseUtils.isPurchaseIdValid(""));
        assertFalse(PurchaseUtils.isPurchaseIdValid(HACKED_ORDER_ID));
        assertFalse(PurchaseUtils.isPurchaseIdValid("1.2"));
    }

    @Test
    public void payloadIsTheSkuWithTheGoogleAccountEmail() {
        // With no account on the device the payload is just the SKU; adding a com.google account
        // appends "_" and its email.
        assertEquals("app_bg_64", PurchaseUtils.generateDeveloperPayload(item, context));

        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", "com.google"));
        assertEquals("app_bg_64_user@example.com", PurchaseUtils.generateDeveloperPayload(item, context));
    }

    @Test
    public void payloadMustBeEmptyOrMatchTheItem() {
        // No account is added here, so the expected payload is "app_bg_64". A null payload fails,
        // an empty one passes, the SKU passes and another item's SKU fails.
        assertFalse(PurchaseUtils.verifyDeveloperPayload(new Purchase("app_bg_64", PLAY_ORDER_ID, null), item, context));
        assertTrue(PurchaseUtils.verifyDeveloperPayload(new Purchase("app_bg_64", PLAY_ORDER_ID, ""), item, context));
        assertTrue(PurchaseUtils.verifyDeveloperPayload(new Purchase("app_bg_64", PLAY_ORDER_ID, "app_bg_64"), item, context));
        assertFalse(PurchaseUtils.verifyDeveloperPayload(new Purchase("app_bg_64", PLAY_ORDER_ID, "app_bg_142"), item, context));
    }

    @Test
    public void purchaseIsValidOnlyWithMatchingPayloadAndPlayOrderId() {
        // A null purchase gives false rather than an exception.
        assertFalse(PurchaseUtils.isPurchaseValid(null, item, context));
        assertTrue(PurchaseUtils.isPurchaseValid(new Purchase("app_bg_64", PLAY_ORDER_ID, "app_bg_64"), item, context));
        assertFalse(PurchaseUtils.isPurchaseValid(new Purchase("app_bg_64", HACKED_ORDER_ID, "app_bg_64"), item, context));
        assertFalse(PurchaseUtils.isPurchaseValid(new Purchase("app_bg_64", PLAY_ORDER_ID, "app_bg_142"), item, context));
    }
}
