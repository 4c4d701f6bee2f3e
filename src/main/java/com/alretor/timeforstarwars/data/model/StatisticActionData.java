/*
 * Holds one action report (device id, action, email) and renders it as a flat JSON object by
 * string concatenation; a null field becomes the text null inside quotes.
 */
package com.alretor.timeforstarwars.data.model;

/**
 * Statistic Action
 */
public class StatisticActionData extends ReportData {

    private String deviceId;
    private String action;
    private String email;

    public StatisticActionData(String deviceId, String action, String email) {
        this.deviceId = deviceId;
        this.action = action;
        this.email = email;
    }

    public String toJson() {
        return "{\"device_id\":\"" + deviceId + "\",\"action\":\"" + action + "\",\"user_email\":\"" + email + "\"}";
    }
}
