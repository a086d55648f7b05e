/*
 * Uploads session files left under the .UXCam_Temp folder. sendAll lists each session folder,
 * skips the one whose name after its first character equals the id from DeviceIdentity, and
 * deletes empty folders. When a network is available, it passes the folder to sendOfflineFiles.
 * That method keeps .mp4 and .txt files and asks HttpPostService.canPost about each one. It then
 * sends camera and screen videos through S3VideoUploader and text files through ServiceFileSender.
 */
package com.uxcam.storage;

import android.content.Context;

import com.uxcam.data.DeviceIdentity;
import com.uxcam.service.HttpPostService;
import com.uxcam.upload.ServiceFileSender;
import com.uxcam.upload.StoragePaths;
import com.uxcam.video.S3VideoUploader;

import java.io.File;

/**
 * OfflineDataSender to send all stored files
 */
public class OfflineDataSender {

    private static final String TAG = OfflineDataSender.class.getSimpleName();

    private Context context;

    /**
     * Initiate OfflineDataSender
     *
     * @param context
     */
    public OfflineDataSender(Context context) {
        this.context = context;
    }

    /**
     * Sends files within the folder
     *
     * @param sessionFolder
     */
    private void sendOfflineFiles(File sessionFolder) {
        // The first character of the folder name is dropped to get the id, so a folder named "a42"
        // is sent as session "42".
        String session_id = sessionFolder.getName().substring(1);
        File[] files = sessionFolder.listFiles(new OfflineFileFilter(this));
        if (files.length > 0) {
            for (File file : files) {
                if (HttpPostService.canPost(file)) {
                    DebugLog.log(TAG, "Sending offline data : " + file.getAbsolutePath());
                    // The checks run in this order, so a name containing "camera" goes to video
                    // upload even if it ends in .txt, and a name matching none of the three is
                    // skipped.
                    if (file.getName().contains("camera")) {
                        S3VideoUploader s3VideoUploader = new S3VideoUploader(context);
                        s3VideoUploader.uploadVideo(file, session_id, "camera");
                    } else if (file.getName().contains("screen")) {
                        S3VideoUploader s3VideoUploader = new S3VideoUploader(context);
                        s3VideoUploader.uploadVideo(file, session_id, "screen");
                    } else if (file.getName().contains(".txt")) {
                        ServiceFileSender serviceSender = new ServiceFileSender(context);
                        serviceSender.sendFile(file);
                    }
                }
            }
        }
    }


    /**
     * Sends all files inside uxcam temp directory
     */
    public final void sendAll() {
        try {
            File homeDirectory = new File(StoragePaths.getBasePath() + "/.UXCam_Temp/");
            File sessionFolder[] = homeDirectory.listFiles();
            if (sessionFolder != null) {
                for (File fsess : sessionFolder) {
                    // The folder whose trimmed name matches the current device id is neither sent
                    // nor deleted here.
                    String s = fsess.getName().substring(1);
                    if (fsess != null && !s.equals(new DeviceIdentity(context).getDeviceId())) {
                        File[] fileslist = fsess.listFiles();
                        if (fileslist != null) {
                            if (fileslist.length == 0) {
                                fsess.delete();
                            } else {
                                if (Connectivity.isAvailable(context)) {
                                    sendOfflineFiles(fsess);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Because the try surrounds the whole loop, one failure stops the remaining folders.
            e.printStackTrace();
        }
    }

}
