/*
 * Receives the result of one file upload from FileSender. On success it deletes the local file,
 * drops it from HttpPostService and clears the session; on failure it only drops it from
 * HttpPostService, keeping the file on disk, and logs any response body.
 */
package com.uxcam.upload;

import com.uxcam.SessionManager;
import com.uxcam.http.ResponseHandler;
import com.uxcam.service.HttpPostService;
import com.uxcam.storage.DebugLog;

import java.io.File;

/**
 * Handles the upload result for one file.
 */
final class UploadResponseHandler extends ResponseHandler {
	final FileSender sender;
	final File file;

	UploadResponseHandler(final FileSender sender, final File file) {
		this.sender = sender;
		this.file = file;
	}

	@Override
	public final void onSuccess(int statusCode, byte[] response) {

		// Exceptions, including a failed ISO-8859-1 decode, are printed and swallowed; one thrown
		// before delete leaves the file and session untouched.
		try {
			new StringBuilder("sending file onsuccess...").append(
					new String(response, "ISO-8859-1"));

			DebugLog.log(FileSender.TAG, "SUCCESS sending JSON file "
					+ this.file.getAbsolutePath());
			this.file.delete();
			HttpPostService.removeFile(this.file);
			SessionManager.clearSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(byte[] response) {
		try {
			HttpPostService.removeFile(this.file);
			if (response != null) {
				DebugLog.log(FileSender.TAG, "FAILURE sending JSON file "
						+ file.getAbsolutePath() + " response id : "
						+ new String(response, "ISO-8859-1"));
				new StringBuilder("sending file ").append(
						file.getAbsolutePath()).append("onfailure...");
				new String(response, "ISO-8859-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
