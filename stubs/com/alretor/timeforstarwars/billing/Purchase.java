// Stand-in for the Google Play in-app billing sample's Purchase: an owned product with its order id and developer payload.
package com.alretor.timeforstarwars.billing;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String developerPayload;

    public Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
