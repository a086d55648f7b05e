/*
 * Overrides the direct post: the file is queued with HttpPostService and also handed to a new
 * S3FileUploader, so no response handler is used.
 */
package com.uxcam.upload;

import android.content.Context;

import com.uxcam.service.HttpPostService;
import com.uxcam.video.S3FileUploader;

import java.io.File;

public class ServiceFileSender extends FileSender {
	private static String TAG = ServiceFileSender.class.getSimpleName();

	public ServiceFileSender(Context context) {
		super(context);

	}

	@Override
	public final void sendFile(File file) {
		HttpPostService.queueFile(file);
		new S3FileUploader().uploadFile(file);

	}

}
