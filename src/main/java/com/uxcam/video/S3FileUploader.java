/*
 * Posts a file as the multipart field "file" through the shared HttpClient2. Stored, the response
 * handler, deletes the file after a 2xx reply and clears its HttpPostService entry on any reply.
 * S3VideoUploader reuses upload with its own address.
 */
package com.uxcam.video;

import com.uxcam.http.MultipartParams;
import com.uxcam.http.ResponseHandler;
import com.uxcam.service.HttpPostService;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.DebugLog;

import java.io.File;

/**
 * Uploads a session's text file to the file store; the file is deleted once it is stored.
 */
public final class S3FileUploader {

    static final String STORE_URL = "https://api.sessionrecorder.example/s3/";

    public void uploadFile(File file) {
        upload(file, STORE_URL + "files");
    }

    static void upload(File file, String url) {
        MultipartParams params = new MultipartParams();
        try {
            params.put("file", file);
        } catch (Exception e) {
            DebugLog.logError("S3FileUploader -> upload", e);
        }
        AppInfo.getHttpClient().post(url, params, new Stored(file));
    }

    /** Deletes the stored file; either way it is no longer being posted. */
    static final class Stored extends ResponseHandler {
        private final File file;

        Stored(File file) {
            this.file = file;
        }

        /**
         * Called on HttpClient2's worker thread, not on the thread that started the upload.
         */
        @Override
        public void onSuccess(int statusCode, byte[] response) {
            file.delete();
            HttpPostService.removeFile(file);
        }

        @Override
        public void onFailure(byte[] response) {
            // After a failure the file stays on disk.
            HttpPostService.removeFile(file);
        }
    }
}
