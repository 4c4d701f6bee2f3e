package com.alretor.timeforstarwars.data.model;

/**
 * Report data
 */
public abstract class ReportData {
}
