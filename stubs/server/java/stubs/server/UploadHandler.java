/*
 * Part of the local transit server (stubs/server): the session recorder's uploads. A multipart
 * POST under /uxcam/ (the session file at /uxcam/webservices/v3/uploaddata, stored files and
 * recordings under /uxcam/s3/) keeps its "file" part; GET /uxcam/received lists what was kept,
 * one "path name bytes" line each, and GET /uxcam/received/<name> gives a kept file.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class UploadHandler extends TransitServer.Handler {

    private final List<String> received = new ArrayList<>();
    private final List<byte[]> contents = new ArrayList<>();

    UploadHandler(TransitServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = TransitServer.resource(ex);
        if (ex.getRequestMethod().equals("GET") && path.startsWith("received")) {
            synchronized (received) {
                for (int i = received.size() - 1; i >= 0; i--)
                    if (path.equals("received/" + received.get(i).split(" ")[1])) {
                        TransitServer.send(ex, 200, "application/octet-stream", contents.get(i));
                        return;
                    }
                TransitServer.send(ex, path.equals("received") ? 200 : 404, "text/plain", String.join("", received), "UTF-8");
            }
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = TransitServer.body(ex);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = b < 0 ? -1 : text.indexOf("name=\"file\"; filename=\"");
        if (!ex.getRequestMethod().equals("POST") || part < 0) {
            TransitServer.send(ex, 400, "text/plain", "a multipart post with a file part is expected", "UTF-8");
            return;
        }
        String name = text.substring(part + 23, text.indexOf('"', part + 23));
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + type.substring(b + 9), start);
        synchronized (received) {
            received.add("/" + path + " " + name + " " + (end - start) + "\n");
            contents.add(Arrays.copyOfRange(body, start, end));
        }
        TransitServer.send(ex, 200, "application/json", "{\"status\":\"received\",\"bytes\":" + (end - start) + "}", "UTF-8");
    }
}
