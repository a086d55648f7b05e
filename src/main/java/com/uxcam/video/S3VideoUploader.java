/*
 * Marks a recording as being posted, then hands it to S3FileUploader.upload at an address built
 * from the session and the kind.
 */
package com.uxcam.video;

import android.content.Context;

import com.uxcam.service.HttpPostService;

import java.io.File;

/**
 * Uploads a session's recording ("camera" or "screen") to the file store under its session.
 */
public final class S3VideoUploader {

    /**
     * The context is not kept.
     */
    public S3VideoUploader(Context context) {
    }

    public void uploadVideo(File file, String sessionId, String kind) {
        HttpPostService.queueFile(file);
        // For example, session "42" and kind "screen" post to STORE_URL followed by
        // videos/42/screen.
        S3FileUploader.upload(file, S3FileUploader.STORE_URL + "videos/" + sessionId + "/" + kind);
    }
}
