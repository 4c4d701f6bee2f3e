/*
 * Holds one background on sale: the constructors fill every field, the getters read them, and only
 * the paid flag and price can change afterwards. Equality and hash use just the resource id and
 * entry name, so an item still matches the same entry in a list after setPaid or setPrice. Being
 * Serializable lets items travel as Intent extras, which is how the market tests read them back.
 */
package com.alretor.timeforstarwars.data.model;

import java.io.Serializable;

/**
 * Background of the market. Two items are equal when they show the same resource, whatever their
 * paid flag, price or product SKU.
 */
public class BackgroundTextureMarketItem implements Serializable {

    private int resourceID;
    private String resourceEntryName;
    private String name;
    /**
     * Boxed, so it holds null when the full constructor is given null; the free constructor stores
     * false.
     */
    private Boolean isPaid;
    private String price;
    private String productSKU;

    /**
     * A free item.
     */
    public BackgroundTextureMarketItem(int resourceID, String resourceEntryName, String name) {
        // A free item has no price and no SKU, so both are null.
        this(resourceID, resourceEntryName, name, false, null, null);
    }

    public BackgroundTextureMarketItem(int resourceID, String resourceEntryName, String name, Boolean isPaid,
                                       String price, String productSKU) {
        this.resourceID = resourceID;
        this.resourceEntryName = resourceEntryName;
        this.name = name;
        this.isPaid = isPaid;
        this.price = price;
        this.productSKU = productSKU;
    }

    public int getResourceID() {
        return resourceID;
    }

    public String getResourceEntryName() {
        return resourceEntryName;
    }

    public String getName() {
        return name;
    }

    public Boolean isPaid() {
        return isPaid;
    }

    public void setPaid(Boolean paid) {
        this.isPaid = paid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductSKU() {
        return productSKU;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BackgroundTextureMarketItem)) {
            return false;
        }
        BackgroundTextureMarketItem item = (BackgroundTextureMarketItem) o;
        // Entry names compare null-safely: two null names match, but a null name never matches a
        // non-null one. The display name is ignored as well.
        return resourceID == item.resourceID && (resourceEntryName == null
                ? item.resourceEntryName == null : resourceEntryName.equals(item.resourceEntryName));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items always hash alike; for example, id 5
        // with a null entry name gives 31 * 5 + 0 = 155.
        return 31 * resourceID + (resourceEntryName != null ? resourceEntryName.hashCode() : 0);
    }
}
