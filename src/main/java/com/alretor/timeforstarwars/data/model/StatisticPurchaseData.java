/*
 * Holds a purchase report and serializes it as one JSON object with keys purchase_id,
 * product_name, user_email and product_sku; every value is written quoted as stored, with null
 * becoming the text null.
 */
package com.alretor.timeforstarwars.data.model;

/**
 * Statistic Purchase data
 */
public class StatisticPurchaseData extends ReportData {

    private String purchaseId;
    private String productName;
    private String userEmail;
    private String productSku;

    public StatisticPurchaseData(String purchaseId, String productName, String userEmail, String productSku) {
        this.purchaseId = purchaseId;
        this.productName = productName;
        this.userEmail = userEmail;
        this.productSku = productSku;
    }

    public String toJson() {
        return "{\"purchase_id\":\"" + purchaseId + "\",\"product_name\":\"" + productName + "\",\"user_email\":\"" + userEmail + "\",\"product_sku\":\"" + productSku + "\"}";
    }
}
