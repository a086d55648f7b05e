/*
 * Part of the local transit server (stubs/server): the app server's push registration.
 * POST /push/register.php and POST /push/unregister take the form fields regId, name (package),
 * appid and email; GET /push/registrations lists the kept registrations, one per line.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class PushHandler extends TransitServer.Handler {

    /**
     * Registrations are kept in memory only, for the listing, and are lost when the server stops.
     * Nothing is ever pushed to a registered id.
     */
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();

    PushHandler(TransitServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String name = TransitServer.resource(ex);
        if (name.equals("registrations") && ex.getRequestMethod().equals("GET")) {
            StringBuilder list = new StringBuilder();
            synchronized (registrations) {
                for (Map<String, String> fields : registrations.values())
                    list.append(new TreeMap<>(fields)).append('\n');
            }
            TransitServer.send(ex, 200, "text/plain", list.toString(), "UTF-8");
            return;
        }
        if (!ex.getRequestMethod().equals("POST") || !(name.equals("register.php") || name.equals("unregister"))) {
            TransitServer.send(ex, 404, "text/plain", "no push service " + name, "UTF-8");
            return;
        }
        Map<String, String> fields = TransitServer.form(new String(TransitServer.body(ex), StandardCharsets.UTF_8), "UTF-8");
        String regId = fields.get("regId");
        if (regId == null || regId.isEmpty() || fields.get("name") == null) {
            TransitServer.send(ex, 400, "text/plain", "regId and name are required", "UTF-8");
            return;
        }
        synchronized (registrations) {
            if (name.equals("register.php"))
                registrations.put(regId, fields);
            else
                registrations.remove(regId);
        }
        TransitServer.send(ex, 200, "text/plain", "OK", "UTF-8");
    }
}
