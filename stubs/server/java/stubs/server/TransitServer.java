/*
 * Stand-in for the servers the app talks to, which can't be had here: one small local HTTP server
 * (JDK com.sun.net.httpserver) that answers from its data file (transit.json) and the request.
 * Paths: /efa/ and /efa-points/ (EFA, two stop-finder shapes), /hafas/ (HAFAS), /realtime/ (the
 * realtime JSON API), /provider/<file> (station databases), /plan/<file> (line-plan images),
 * /push/ (push registration), /uxcam/ (the session recorder's uploads), /licence.html (the licence
 * page that the app's intro shows, in place of the maker's web server).
 * Start: TransitServer.start(port) from tests, or main() (README).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class TransitServer {

    public static final int DEFAULT_PORT = 8642;

    final TransitData data = TransitData.load();
    private final HttpServer http;

    private TransitServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // The server listens only on the loopback address, so it can't be reached from another
        // machine, unlike the public servers it answers for.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/efa/", new EfaHandler(this, false));
        http.createContext("/efa-points/", new EfaHandler(this, true));
        http.createContext("/hafas/", new HafasHandler(this));
        http.createContext("/realtime/", new RealtimeHandler(this));
        http.createContext("/provider/", new StationDatabaseHandler(this));
        http.createContext("/plan/", new PlanHandler(this));
        http.createContext("/push/", new PushHandler(this));
        http.createContext("/uxcam/", new UploadHandler(this));
        http.createContext("/licence.html", new Handler(this) {
            @Override
            void serve(HttpExchange ex) throws IOException {
                try (InputStream page = TransitServer.class.getResourceAsStream("/stubs/server/licence.html")) {
                    send(ex, 200, "text/html; charset=UTF-8", page.readAllBytes());
                }
            }
        });
        http.start();
    }

    public static TransitServer start(int port) throws IOException {
        return new TransitServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Transit server on http://localhost:" + port + "/");
    }

    /** The query parameters, decoded with the given charset. */
    static Map<String, String> query(HttpExchange ex, String charset) throws UnsupportedEncodingException {
        return form(ex.getRequestURI().getRawQuery(), charset);
    }

    /** The fields of a form-encoded text (a query or a form body), decoded with the given charset. */
    static Map<String, String> form(String q, String charset) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), charset));
            }
        }
        return params;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange ex, int status, String contentType, String body, String charset) throws IOException {
        send(ex, status, contentType + "; charset=" + charset, body.getBytes(Charset.forName(charset)));
    }

    /** The last path element after the context. */
    static String resource(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String context = ex.getHttpContext().getPath();
        return path.length() > context.length() ? path.substring(context.length()) : "";
    }

    /** Wraps a handler so that any failure becomes a 500 answer. */
    abstract static class Handler implements HttpHandler {
        final TransitServer server;

        Handler(TransitServer server) {
            this.server = server;
        }

        abstract void serve(HttpExchange ex) throws Exception;

        @Override
        public final void handle(HttpExchange ex) throws IOException {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e), "UTF-8");
            } finally {
                ex.close();
            }
        }
    }
}
