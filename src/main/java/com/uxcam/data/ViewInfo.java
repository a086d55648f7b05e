package com.uxcam.data;

/**
 * this class holds information of a view in a heirarchy
 */
public final class ViewInfo {
    /**
     * name of view
     */
    public String name;
    /**
     * count of similar hierarchy
     */
    public int count;
}
