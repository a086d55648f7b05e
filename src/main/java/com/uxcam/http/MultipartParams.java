/*
 * Collects named files and writes them as a multipart/form-data body. put checks and stores each
 * file, and writeTo, called by HttpClient2 with its boundary, streams the parts in the order they
 * were put.
 */
package com.uxcam.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of a multipart/form-data post, by field name.
 */
public class MultipartParams {

    /**
     * LinkedHashMap keeps put order for the body. Putting the same name again replaces the file
     * but keeps the name's first position.
     */
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String name, File file) throws FileNotFoundException {
        // Null, missing or non-regular files such as directories are rejected here, so writeTo
        // only opens files that were regular files at put time.
        if (file == null || !file.isFile())
            throw new FileNotFoundException(String.valueOf(file));
        files.put(name, file);
    }

    void writeTo(OutputStream out, String boundary) throws IOException {
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> field : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"; filename=\""
                    + field.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(field.getValue());
            try {
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } finally {
                // Closed even when copying fails, before the exception reaches HttpClient2.
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // Closing delimiter. With no files put, the body is this line alone.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
