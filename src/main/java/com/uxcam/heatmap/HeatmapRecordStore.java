/*
 * Keeps one map for the whole process, from screen name or page URL to its record, and hands out a
 * single shared record per key.
 */
package com.uxcam.heatmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The heatmap records, one per screen name or page URL.
 */
public final class HeatmapRecordStore {

    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final HeatmapRecordStore instance = new HeatmapRecordStore();
    private final Map<String, HeatmapRecord> records = new HashMap<String, HeatmapRecord>();

    public static HeatmapRecordStore getInstance() {
        return instance;
    }

    /** The record of the key, made when there is none yet. */
    public synchronized HeatmapRecord getRecord(String key) {
        // The method is synchronized, so two threads asking for a new key at once still end up
        // sharing one record. A null key is allowed by HashMap and gets a record of its own.
        HeatmapRecord record = records.get(key);
        if (record == null) {
            record = new HeatmapRecord();
            records.put(key, record);
        }
        return record;
    }
}
