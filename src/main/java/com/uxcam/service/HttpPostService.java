/*
 * Tracks which files have a post in flight, as one shared set of absolute paths. Uploaders queue a
 * file before posting and remove it in their response handler, and canPost lets other code skip a
 * file in the meantime.
 */
package com.uxcam.service;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The files that are being posted, so that none is sent twice at once.
 */
public final class HttpPostService {

    /**
     * Keyed by absolute path, so two File objects for the same relative path count as one entry.
     */
    private static final Set<String> posting = new HashSet<String>();

    private HttpPostService() {
    }

    public static synchronized boolean canPost(File file) {
        return !posting.contains(file.getAbsolutePath());
    }

    public static synchronized void queueFile(File file) {
        posting.add(file.getAbsolutePath());
    }

    public static synchronized void removeFile(File file) {
        posting.remove(file.getAbsolutePath());
    }
}
