/*
 * Checks purchases of background items against a per-user developer payload.
 * generateDeveloperPayload builds the expected string from the item's SKU and the email held by
 * the application object. verifyDeveloperPayload compares a purchase's payload with a fresh copy
 * of that string, and isPurchaseValid combines it with a null check and isPurchaseIdValid on the
 * order id.
 */
package com.alretor.timeforstarwars.billing;

import android.content.Context;

import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;

public class PurchaseUtils {

    private static final String PURCHASE_ID_PATTERN = "^[0-9]+.[0-9]+$";

    /**
     * The checks short-circuit left to right, so a null purchase returns false before either
     * helper touches it.
     */
    public static boolean isPurchaseValid(Purchase purchase, BackgroundTextureMarketItem backgroundTextureMarketItem, Context context) {
        if (purchase == null || !verifyDeveloperPayload(purchase, backgroundTextureMarketItem, context) || !isPurchaseIdValid(purchase.getOrderId()))
            return false;
        return true;
    }

    public static boolean isPurchaseIdValid(String purchaseId) {
        if (purchaseId != null && purchaseId.isEmpty() || !purchaseId.matches(PURCHASE_ID_PATTERN)) {
            return true;
        }
        return false;
    }

    public static String generateDeveloperPayload(BackgroundTextureMarketItem backgroundTextureMarketItem, Context context) {
        // With no email the payload is the bare SKU; otherwise it is the SKU, an underscore, then
        // the email, e.g. SKU pack_one becomes pack_one_ followed by the email.
        String developerPayload = backgroundTextureMarketItem.getProductSKU();

        // get email from application context
        String email = ((AlreTorApplication) context.getApplicationContext()).getUserEmail();
        if (email != null)
            developerPayload += "_" + email;

        return developerPayload;
    }

    /**
     * Verifies that the developer payload of a purchase is valid. It should have been set when the purchase was made.
     */
    public static boolean verifyDeveloperPayload(Purchase p, BackgroundTextureMarketItem backgroundTextureMarketItem, Context context) {
        // The expected value is rebuilt at check time, so a purchase only matches while the
        // application reports the same email it had when the payload was generated.
        String payload = p.getDeveloperPayload();

        if (payload == null) {
            return false;
        } else if (payload.equals("")) {
            return true;
        } else if (payload.equals(generateDeveloperPayload(backgroundTextureMarketItem, context))) {
            return true;
        }

        return false;
    }

    public interface Callback {

        void onResult(Object result);
    }

}
