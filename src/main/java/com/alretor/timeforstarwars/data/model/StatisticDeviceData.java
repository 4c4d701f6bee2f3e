/*
 * Holds a device report and renders it as JSON by concatenation; the version is emitted quoted, so
 * 19 becomes "app_version":"19", and null fields appear as quoted null.
 */
package com.alretor.timeforstarwars.data.model;

/**
 * Statistic Device data
 */
public class StatisticDeviceData extends ReportData {

    private String deviceId;
    private Integer appVersion;
    private String email;

    public StatisticDeviceData(String deviceId, Integer appVersion, String email) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.email = email;
    }

    public String toJson() {
        return "{\"device_id\":\"" + deviceId + "\",\"app_version\":\"" + appVersion + "\",\"user_email\":\"" + email + "\"}";
    }
}
