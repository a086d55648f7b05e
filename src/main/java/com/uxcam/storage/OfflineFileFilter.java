package com.uxcam.storage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts .mp4 and .txt files
 */
final class OfflineFileFilter implements FilenameFilter {
  
  final OfflineDataSender offlineSender;

  /**
   * Initiate OfflineFileFilter
   * @param offlineDataSender
   */
  OfflineFileFilter(OfflineDataSender offlineDataSender) {
    this.offlineSender = offlineDataSender;
    
  }

  /**
   * Accepts files by their extension
   * @return true for .mp4 and .txt files
   */
  @Override
  public final boolean accept(File dir, String name) {
    // Suffix matching is case-sensitive, so names ending in .MP4 or .TXT are rejected.
    return name.endsWith(".mp4") || name.endsWith(".txt");
  }
}
