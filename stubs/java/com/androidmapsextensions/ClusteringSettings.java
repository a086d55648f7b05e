/*
 * Stand-in for Android Maps Extensions (not served): whether markers are grouped (a), who gives
 * a group's look (b) and whether grouping includes added markers at once (d).
 */
package com.androidmapsextensions;

public class ClusteringSettings {
    public boolean a;
    public ClusterOptionsProvider b;
    public boolean d;
}
