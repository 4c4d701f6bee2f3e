// Stand-in for the Google Play in-app billing sample's SkuDetails: a product's display price.
package com.alretor.timeforstarwars.billing;

public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
