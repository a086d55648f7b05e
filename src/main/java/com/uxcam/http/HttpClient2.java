/*
 * Sends each multipart post on a new thread and reports the outcome to the ResponseHandler from
 * that same thread, so handlers never run on the caller's thread. The target is redirected to
 * AppConfig.uploadHost when that is set, MultipartParams writes the body, and read gathers the
 * reply bytes for the handler.
 */
package com.uxcam.http;

import com.uxcam.data.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts multipart forms on a thread of its own and tells the handler the answer there.
 */
public class HttpClient2 {

    /**
     * In milliseconds, used as both the connect and the read timeout; a change applies to posts
     * started afterwards.
     */
    private int timeout = 20000;

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void post(final String url, final MultipartParams params, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL target = new URL(url);
                    // getFile keeps the path and query. A post to the store's files address
                    // therefore goes to uploadHost followed by /s3/files.
                    if (AppConfig.uploadHost != null)
                        target = new URL(AppConfig.uploadHost + target.getFile());
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setDoOutput(true);
                    // The nanoTime suffix gives each post its own boundary, which MultipartParams
                    // writes between the parts.
                    String boundary = "uxcam" + System.nanoTime();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    params.writeTo(out, boundary);
                    out.close();
                    int status = connection.getResponseCode();
                    // Below status 400 the body comes from the input stream, otherwise from the
                    // error stream, which may be null; read then gives an empty array. A 3xx
                    // status is read normally but still reported as a failure.
                    byte[] body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    if (status / 100 == 2)
                        handler.onSuccess(status, body);
                    else
                        handler.onFailure(body);
                } catch (IOException e) {
                    // Any I/O failure, including a malformed URL or a refused connection, reaches
                    // the handler with a null body.
                    handler.onFailure(null);
                } finally {
                    // Runs after both outcomes, so the connection is released whether the handler
                    // was told of success or failure.
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at the end of the stream. A null stream yields an empty
            // array.
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
        }
        return bytes.toByteArray();
    }
}
