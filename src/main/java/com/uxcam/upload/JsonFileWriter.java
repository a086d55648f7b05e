/*
 * Writes a JSON string to a named file in the storage base directory, creating that directory
 * first when it is missing.
 */
package com.uxcam.upload;

import com.uxcam.storage.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JsonFileWriter {

	private static final String TAG = JsonFileWriter.class.getSimpleName();

	/**
	 * An IOException is swallowed, so callers cannot tell whether the write worked; FileWriter
	 * opens without append, so an existing file of that name is replaced.
	 */
	public static void writeJsonFile(String fileName, String aJsonStr) {
		FileWriter fwriter;
		try {
			File basePath = new File(StoragePaths.getBasePath());
			if (!basePath.exists())
				basePath.mkdirs();
			File jsonFile = new File(basePath, fileName);
			DebugLog.log(TAG,
					"JSON File created at : " + jsonFile.getAbsolutePath());
			fwriter = new FileWriter(jsonFile);
			BufferedWriter bfwriter = new BufferedWriter(fwriter);
			fwriter.append(aJsonStr);
			fwriter.flush();
			bfwriter.close();
			fwriter.close();

		} catch (IOException e) {

		}
	}

}
