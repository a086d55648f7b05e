package com.uxcam.upload;

import android.content.Context;

import com.uxcam.http.HttpClient2;
import com.uxcam.http.MultipartParams;
import com.uxcam.storage.AppInfo;
import com.uxcam.storage.DebugLog;

import java.io.File;

public class FileSender {
	Context context;
	File file;
	static String TAG = FileSender.class.getSimpleName();

	public FileSender(Context context) {
		this.context = context;
	}

	/**
	 * Posts the file as multipart field file; the response handler deletes it on success. A failed
	 * put is printed, and nothing is posted.
	 */
	public void sendFile(File file) {
		this.file = file;
		HttpClient2 httpClient = AppInfo.getHttpClient();
		MultipartParams params = new MultipartParams();
		try {
			params.put("file", this.file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 80000 ms, i.e. 80 seconds.
		httpClient.setTimeout(80000);
		DebugLog.log(TAG, "sendFile called for " + file.getAbsolutePath());
		httpClient.post("https://api.sessionrecorder.example/webservices/v3/uploaddata", params,
				new UploadResponseHandler(FileSender.this, file));
	}

}
