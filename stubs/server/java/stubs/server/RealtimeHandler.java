/*
 * Part of the local transit server (stubs/server): the realtime JSON API. monitor (countdowns of
 * the lines at the stops whose realtime numbers are asked for), trafficInfoList (the traffic infos)
 * and newsList (the news), computed from TransitData. An answer with no data carries message code
 * 320, as the API does.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.TransitData.Leg;
import stubs.server.TransitData.Stop;

final class RealtimeHandler extends TransitServer.Handler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    RealtimeHandler(TransitServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = TransitServer.resource(ex);
        JsonObject data;
        switch (path) {
            case "monitor":
                data = monitor(ex.getRequestURI().getRawQuery());
                break;
            case "trafficInfoList":
                data = infos();
                break;
            case "newsList":
                data = news();
                break;
            default:
                TransitServer.send(ex, 404, "text/plain", "unknown request " + path, "UTF-8");
                return;
        }
        JsonObject message = new JsonObject();
        boolean empty = data.entrySet().stream().allMatch(e -> e.getValue().getAsJsonArray().size() == 0);
        message.addProperty("value", empty ? "no data" : "OK");
        message.addProperty("messageCode", empty ? 320 : 1);
        message.addProperty("serverTime", format(LocalDateTime.now()));
        JsonObject root = new JsonObject();
        root.add("data", data);
        root.add("message", message);
        TransitServer.send(ex, 200, "application/json", root.toString(), "UTF-8");
    }

    private static String format(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).format(TIME);
    }

    private static String type(int mot) {
        switch (mot) {
            case 2:
                return "ptTrainS";
            case 3:
            case 4:
                return "ptTram";
            default:
                return "ptBusCity";
        }
    }

    private JsonObject monitor(String query) {
        List<Stop> stops = new ArrayList<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("rbl=")) {
                for (Stop s : server.data.stops)
                    if (String.valueOf(s.rbl).equals(pair.substring(4)))
                        stops.add(s);
            }
        }
        JsonArray monitors = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (Stop stop : stops) {
            Map<TransitData.Route, JsonArray> lines = new LinkedHashMap<>();
            // Countdowns come from the fixed timetable in TransitData, not from vehicle positions
            // as on a live realtime service. The 24 caps the departures per stop, over all its
            // lines together.
            for (Leg leg : server.data.departures(stop, now.withSecond(0).withNano(0), 24)) {
                JsonObject time = new JsonObject();
                time.addProperty("timePlanned", format(leg.departure));
                // The delay is not measured. Leg.delay gives 0 to 3 minutes, fixed by the trip
                // number and the stop index, so the same trip at the same stop is late by the same
                // amount every day.
                LocalDateTime expected = leg.departure.plusMinutes(leg.delay());
                if (leg.route.line.realtime)
                    time.addProperty("timeReal", format(expected));
                time.addProperty("countdown", Math.max(0, Duration.between(now, expected).toMinutes()));
                JsonObject vehicle = new JsonObject();
                // Barrier-free follows only the parity of the trip number (even trips are
                // barrier-free), not the equipment of a real vehicle.
                vehicle.addProperty("barrierFree", leg.trip % 2 == 0);
                JsonObject departure = new JsonObject();
                departure.add("departureTime", time);
                departure.add("vehicle", vehicle);
                lines.computeIfAbsent(leg.route, r -> new JsonArray()).add(departure);
            }
            JsonArray lineList = new JsonArray();
            for (Map.Entry<TransitData.Route, JsonArray> e : lines.entrySet()) {
                JsonObject line = new JsonObject();
                line.addProperty("name", e.getKey().line.number);
                line.addProperty("towards", e.getKey().terminus().name);
                line.addProperty("direction", e.getKey().reverse ? "R" : "H");
                line.addProperty("type", type(e.getKey().line.mot));
                JsonObject departures = new JsonObject();
                departures.add("departure", e.getValue());
                line.add("departures", departures);
                lineList.add(line);
            }
            JsonObject monitor = new JsonObject();
            monitor.add("lines", lineList);
            monitors.add(monitor);
        }
        JsonObject data = new JsonObject();
        data.add("monitors", monitors);
        return data;
    }

    private static JsonObject category(int id, String name, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("title", title);
        return c;
    }

    private static JsonObject item(String name, String title, String description, int fromDays, int toDays) {
        LocalDateTime today = LocalDate.now().atStartOfDay();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("ausVon", today.plusDays(fromDays).format(DAY));
        attributes.addProperty("ausBis", today.plusDays(toDays).format(DAY));
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("description", description);
        o.add("attributes", attributes);
        return o;
    }

    private JsonObject infos() {
        JsonArray list = new JsonArray();
        for (TransitData.Info info : server.data.infos) {
            JsonObject o = item(info.id, info.subject, info.content, info.fromDays, info.toDays);
            o.addProperty("refTrafficInfoCategoryId", 1);
            list.add(o);
        }
        JsonArray categories = new JsonArray();
        categories.add(category(1, "stoerunglang", "Disruption"));
        JsonObject data = new JsonObject();
        data.add("trafficInfos", list);
        data.add("trafficInfoCategories", categories);
        return data;
    }

    private JsonObject news() {
        JsonArray list = new JsonArray();
        JsonArray categories = new JsonArray();
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (TransitData.News n : server.data.news) {
            Integer id = ids.get(n.category);
            if (id == null) {
                id = ids.size() + 1;
                ids.put(n.category, id);
                categories.add(category(id, n.category, n.category.equals("aufzugsinfo") ? "Lift" : "News"));
            }
            JsonObject o = item(n.id, n.title, n.description, n.fromDays, n.toDays);
            o.addProperty("refPoiCategoryId", id);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("pois", list);
        data.add("poiCategories", categories);
        return data;
    }
}
