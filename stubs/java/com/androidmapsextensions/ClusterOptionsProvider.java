/*
 * Stand-in for Android Maps Extensions (not served): gives the look of a group of markers.
 */
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
