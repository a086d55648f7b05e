/*
 * Holds one heatmap's screen data in public fields, plus a list of touches that callers fill in.
 */
package com.uxcam.heatmap;

import com.uxcam.data.TouchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch points of one screen or web page, with its screenshots for each orientation.
 */
public final class HeatmapRecord {

    public String url;
    public float scale;
    public int duration;
    public String portraitImage;
    public String landscapeImage;
    /**
     * getTouchPoints returns this list itself, so callers add points to it directly; nothing here
     * guards it across threads.
     */
    private final List<TouchPoint> touchPoints = new ArrayList<TouchPoint>();

    public List<TouchPoint> getTouchPoints() {
        return touchPoints;
    }
}
