/*
 * Stand-in for Android Maps Extensions (not served): whether markers are grouped, who gives a
 * group's look and whether grouping includes added markers at once.
 */
package com.androidmapsextensions;

public class ClusteringSettings {
    public boolean enabled;
    public ClusterOptionsProvider clusterOptionsProvider;
    public boolean addMarkersDynamically;
}
