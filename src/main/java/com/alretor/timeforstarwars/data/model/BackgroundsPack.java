/*
 * Groups background market items into one pack with display data (name, icon, price string, paid
 * flag) and the SKU for buying the whole pack. Items are sorted into a free or a paid list as they
 * are added, and one market item standing for the whole pack is created on first request.
 */
package com.alretor.timeforstarwars.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Pack of Backgrounds
 */
public class BackgroundsPack {

    /**
     * The getters hand out these list objects themselves, so callers that modify them change the
     * pack.
     */
    private List<BackgroundTextureMarketItem> freeBackgroundsList = new ArrayList<>();
    private List<BackgroundTextureMarketItem> paidBackgroundsList = new ArrayList<>();
    private BackgroundTextureMarketItem buyAllPackMarketItem;

    private String name;
    private Boolean isPaid;
    private int iconResourceID;
    private String price;
    private String productSKU;

    public BackgroundsPack(String name, int iconResourceID, Boolean isPaid, String price, String productSKU) {
        this.name = name;
        this.iconResourceID = iconResourceID;
        this.isPaid = isPaid;
        this.price = price;
        this.productSKU = productSKU;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResourceID() {
        return iconResourceID;
    }

    public void setIconResourceID(int iconResourceID) {
        this.iconResourceID = iconResourceID;
    }

    public Boolean getPaid() {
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

    public void setProductSKU(String productSKU) {
        this.productSKU = productSKU;
    }

    public List<BackgroundTextureMarketItem> getFreeBackgroundsList() {
        return freeBackgroundsList;
    }

    public List<BackgroundTextureMarketItem> getPaidBackgroundsList() {
        return paidBackgroundsList;
    }

    public void add(BackgroundTextureMarketItem backgroundTextureMarketItem) {
        // Routing depends only on the item's own isPaid(), not on the pack's isPaid flag.
        if (backgroundTextureMarketItem.isPaid()) {
            paidBackgroundsList.add(backgroundTextureMarketItem);
        } else {
            freeBackgroundsList.add(backgroundTextureMarketItem);
        }
    }

    public BackgroundTextureMarketItem getBuyAllPackMarketItem() {
        // Built once, lazily, from the name and SKU at that moment, e.g. name Classic gives Pack
        // Classic; later setName or setProductSKU calls do not change the cached item.
        if (buyAllPackMarketItem == null) {
            buyAllPackMarketItem = new BackgroundTextureMarketItem(-1, null, "Pack " + name, true, null, productSKU);
        }
        return buyAllPackMarketItem;
    }
}
