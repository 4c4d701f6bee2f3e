// Stand-in for the Google Play in-app billing sample's SkuDetails: a product id with its display price.
package com.alretor.timeforstarwars.billing;

public class SkuDetails {

    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
