/*
 * Part of the local transit server (stubs/server): the HAFAS protocol. stboard.exe (departure
 * board), ajax-getstop.exe (stop suggestions), query.exe GET (nearby stops) and query.exe POST
 * (the XML trip request ReqC with ConReq, and ConScrReq paging of an answer's context), computed
 * from TransitData. Errors: H730 for an unknown start or destination, K9220 for a position with no
 * stop near it, K890 when no connection is found, a top-level Err for an unreadable request.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.server.TransitData.Journey;
import stubs.server.TransitData.Leg;
import stubs.server.TransitData.Stop;

/**
 * Dispatches on the resource path, and any POST goes to the trip parser whatever its path; replies
 * are built with the Xml builder or Gson and sent as ISO-8859-1. A ConReq resolves Start and Dest
 * from a Station, Poi or Address child, searches three journeys and stores the search under a new
 * "C" context. A later ConScrReq naming that context searches after the last page (scr "F") or
 * before the first page and replaces that page. Times in a connection are written as day offsets
 * from that connection's departure date.
 */
final class HafasHandler extends TransitServer.Handler {

    private static final String CHARSET = "ISO-8859-1";

    private final AtomicInteger contexts = new AtomicInteger(1);
    private final Map<String, Search> searches = new ConcurrentHashMap<>();

    private static final class Search {
        Stop origin;
        Stop destination;
        boolean fewestChanges;
        List<Journey> first;
        List<Journey> last;
    }

    HafasHandler(TransitServer server) {
        super(server);
    }

    static String product(int mot) {
        switch (mot) {
            case 0:
            case 1:
                return "RE";
            case 2:
                return "S";
            case 3:
            case 4:
                return "STR";
            default:
                return "Bus";
        }
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = TransitServer.resource(ex);
        Map<String, String> q = TransitServer.query(ex, CHARSET);
        if (path.startsWith("stboard.exe/")) {
            TransitServer.send(ex, 200, "text/xml", board(q), CHARSET);
        } else if (path.startsWith("ajax-getstop.exe/")) {
            String text = q.getOrDefault("S", "");
            if (text.endsWith("?"))
                text = text.substring(0, text.length() - 1);
            TransitServer.send(ex, 200, "application/javascript", "SLs.sls=" + suggestions(text) + ";SLs.showSuggestion();", CHARSET);
        } else if ("POST".equals(ex.getRequestMethod())) {
            TransitServer.send(ex, 200, "text/xml", trip(TransitServer.body(ex)), CHARSET);
        } else if (path.startsWith("query.exe/")) {
            TransitServer.send(ex, 200, "application/json", nearby(q), CHARSET);
        } else {
            TransitServer.send(ex, 404, "text/plain", "unknown request " + path, "UTF-8");
        }
    }

    private TransitData data() {
        return server.data;
    }

    private String board(Map<String, String> q) {
        Xml x = new Xml(CHARSET).open("StationTable");
        Stop stop = data().stop(Long.parseLong(q.get("input")));
        if (stop != null) {
            int max = Integer.parseInt(q.getOrDefault("maxJourneys", "50"));
            for (Leg leg : data().departures(stop, LocalDateTime.now().withSecond(0).withNano(0), max)) {
                String name = leg.route.line.product + " " + leg.route.line.number;
                int delay = leg.delay();
                x.leaf("Journey", "fpTime", leg.departure.format(DateTimeFormatter.ofPattern("HH:mm")),
                        "fpDate", leg.departure.format(DateTimeFormatter.ofPattern("dd.MM.yy")),
                        "delay", leg.route.line.realtime ? "+ " + delay : "-", "platform", leg.route.reverse ? 2 : 1,
                        "targetLoc", leg.route.terminus().name, "dir", leg.route.terminus().name, "hafasname", name,
                        "prod", leg.route.line.number + "#" + product(leg.route.line.mot));
            }
        }
        return x.close("StationTable").toString();
    }

    private String suggestions(String text) {
        JsonArray list = new JsonArray();
        for (Stop s : data().find(text)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", 1);
            o.addProperty("value", s.name);
            o.addProperty("xcoord", (int) (s.lon * 1E6));
            o.addProperty("ycoord", (int) (s.lat * 1E6));
            o.addProperty("extId", s.id);
            list.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("suggestions", list);
        return root.toString();
    }

    private String nearby(Map<String, String> q) {
        double lon = Integer.parseInt(q.get("look_x")) / 1E6;
        double lat = Integer.parseInt(q.get("look_y")) / 1E6;
        int max = Integer.parseInt(q.getOrDefault("look_maxno", "50"));
        JsonArray list = new JsonArray();
        for (Stop s : data().nearby(lat, lon, Integer.parseInt(q.getOrDefault("look_maxdist", "10000")))) {
            if (list.size() >= max)
                break;
            JsonObject o = new JsonObject();
            o.addProperty("name", s.name);
            o.addProperty("x", (int) (s.lon * 1E6));
            o.addProperty("y", (int) (s.lat * 1E6));
            o.addProperty("dist", TransitData.distance(lat, lon, s.lat, s.lon));
            o.addProperty("extId", s.id);
            list.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("stops", list);
        return root.toString();
    }

    // ---- trips

    private static Element child(Element parent, String name) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(name))
                return (Element) n;
        return null;
    }

    /** The stop of a Start or Dest element, or null with the error code in code[0]. */
    private Stop location(Element place, String[] code) {
        Element station = child(place, "Station");
        Element poi = child(place, "Poi");
        Element address = child(place, "Address");
        Stop stop = null;
        if (station != null) {
            stop = data().stop(Long.parseLong(station.getAttribute("externalId")));
            code[0] = "H730";
        } else if (poi != null) {
            List<Stop> near = data().nearby(Integer.parseInt(poi.getAttribute("y")) / 1E6,
                    Integer.parseInt(poi.getAttribute("x")) / 1E6, 1500);
            stop = near.isEmpty() ? null : near.get(0);
            code[0] = "K9220";
        } else if (address != null) {
            List<Stop> found = data().find(address.getAttribute("name"));
            stop = found.size() == 1 ? found.get(0) : null;
            code[0] = "H730";
        }
        return stop;
    }

    private String trip(byte[] body) {
        Element reqC;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
            reqC = doc.getDocumentElement();
        } catch (Exception e) {
            return error(null, "F1", "request not readable");
        }
        Element scroll = child(reqC, "ConScrReq");
        if (scroll != null) {
            Element ctx = child(scroll, "ConResCtxt");
            Search s = ctx == null ? null : searches.get(ctx.getTextContent());
            if (s == null)
                return error("", "K1", "unknown context");
            List<Journey> journeys;
            if ("F".equals(scroll.getAttribute("scr"))) {
                journeys = data().journeys(s.origin, s.destination,
                        s.last.get(s.last.size() - 1).departure().plusMinutes(1), false, 3, s.fewestChanges);
                s.last = journeys;
            } else {
                journeys = data().journeysBefore(s.origin, s.destination, s.first.get(0).departure(), s.fewestChanges);
                s.first = journeys;
            }
            return journeys.isEmpty() ? error("", "K890", "no connection found")
                    : answer(ctx.getTextContent(), journeys);
        }
        Element conReq = child(reqC, "ConReq");
        Element reqT = conReq == null ? null : child(conReq, "ReqT");
        if (reqT == null)
            return error(null, "F1", "no ConReq");
        String[] code = new String[1];
        Search s = new Search();
        s.origin = location(child(conReq, "Start"), code);
        if (s.origin == null)
            return error("", code[0], "start not found");
        s.destination = location(child(conReq, "Dest"), code);
        if (s.destination == null)
            return error("", code[0], "destination not found");
        Element flags = child(conReq, "RFlags");
        s.fewestChanges = flags != null && "P".equals(flags.getAttribute("sMode"));
        LocalDate day = LocalDate.parse(reqT.getAttribute("date"), DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        LocalDateTime time = day.atTime(LocalTime.parse(reqT.getAttribute("time")));
        List<Journey> journeys = s.origin == s.destination ? List.of()
                : data().journeys(s.origin, s.destination, time, "1".equals(reqT.getAttribute("a")), 3, s.fewestChanges);
        if (journeys.isEmpty())
            return error("", "K890", "no connection found");
        s.first = journeys;
        s.last = journeys;
        String ctx = "C" + contexts.getAndIncrement();
        searches.put(ctx, s);
        return answer(ctx, journeys);
    }

    /** An answer with an error: in ConRes when a context is given, else at the top. */
    private static String error(String ctx, String code, String text) {
        Xml x = new Xml(CHARSET).open("ResC", "lang", "DE");
        if (ctx == null)
            return x.leaf("Err", "code", code, "text", text).close("ResC").toString();
        x.open("ConRes").text("ConResCtxt", ctx).leaf("Err", "code", code, "text", text).close("ConRes");
        return x.close("ResC").toString();
    }

    private static String time(LocalDateTime t, LocalDate base) {
        long days = java.time.temporal.ChronoUnit.DAYS.between(base, t.toLocalDate());
        return String.format("%02dd%02d:%02d:00", days, t.getHour(), t.getMinute());
    }

    private void station(Xml x, Stop s) {
        x.leaf("Station", "name", s.name, "externalStationNr", s.id, "x", (int) (s.lon * 1E6), "y", (int) (s.lat * 1E6));
    }

    private void stop(Xml x, String side, Stop s, String inner, LocalDateTime t, LocalDate base, int platform) {
        x.open(side).open("BasicStop");
        station(x, s);
        x.open(inner).text("Time", time(t, base)).open("Platform").text("Text", String.valueOf(platform)).close("Platform").close(inner);
        x.close("BasicStop").close(side);
    }

    private static void attribute(Xml x, String type, String code, String text) {
        x.open("JourneyAttribute").open("Attribute", "type", type, "code", code)
                .open("AttributeVariant", "type", "NORMAL").text("Text", text).close("AttributeVariant")
                .close("Attribute").close("JourneyAttribute");
    }

    private String answer(String ctx, List<Journey> journeys) {
        Xml x = new Xml(CHARSET).open("ResC", "lang", "DE").open("ConRes").text("ConResCtxt", ctx).open("ConnectionList");
        for (Journey j : journeys) {
            LocalDate base = j.departure().toLocalDate();
            x.open("Connection").open("Overview")
                    .text("Date", base.format(DateTimeFormatter.BASIC_ISO_DATE))
                    .text("Transfers", String.valueOf(j.changes()))
                    .open("Duration").text("Time", String.format("00d%02d:%02d:00", j.minutes() / 60, j.minutes() % 60)).close("Duration")
                    .close("Overview");
            x.open("ConSectionList");
            for (Leg leg : j.legs) {
                int platform = leg.route.reverse ? 2 : 1;
                x.open("ConSection");
                stop(x, "Departure", leg.route.stops.get(leg.from), "Dep", leg.departure, base, platform);
                x.open("Journey").open("JourneyAttributeList");
                attribute(x, "NAME", null, leg.route.line.product + " " + leg.route.line.number);
                attribute(x, "CATEGORY", String.valueOf(leg.route.line.mot), product(leg.route.line.mot));
                attribute(x, "DIRECTION", null, leg.route.terminus().name);
                attribute(x, "OPERATOR", null, "Local Transit");
                x.close("JourneyAttributeList").open("PassList");
                for (int i = leg.from; i <= leg.to; i++) {
                    x.open("BasicStop", "index", i - leg.from);
                    station(x, leg.route.stops.get(i));
                    x.close("BasicStop");
                }
                x.close("PassList").close("Journey");
                stop(x, "Arrival", leg.route.stops.get(leg.to), "Arr", leg.arrival(), base, platform);
                x.close("ConSection");
            }
            x.close("ConSectionList").close("Connection");
        }
        return x.close("ConnectionList").close("ConRes").close("ResC").toString();
    }
}
