/*
 * Part of the local transit server (stubs/server): the EFA protocol. XML_DM_REQUEST (departures by
 * stop id, name or coordinate, and the follow-up request of a session), XML_STOPFINDER_REQUEST
 * (JSON, in the list or the "points" shape), XML_TRIP_REQUEST2 (journeys, with tripNext/tripPrev
 * paging of a session) and XML_ADDINFO_REQUEST (traffic infos), all computed from TransitData.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.TransitData.Journey;
import stubs.server.TransitData.Leg;
import stubs.server.TransitData.Stop;

/**
 * Answers each request by its resource name and builds the reply with the Xml builder; replies go
 * out as ISO-8859-1 text/xml, except the stop finder's JSON and a plain-text 404 for unknown
 * names. One counter numbers both departure sessions ("S" ids) and trip sessions ("T" ids). A
 * departure request that resolves to exactly one stop stores that stop under its session, so a
 * later request that carries that sessionID and no type_dm gets the same board again. A trip
 * session is stored only when journeys were found, and tripNext or tripPrev then searches after
 * its last or before its first journey and moves that bound, while an unknown session gets an
 * empty itdTripRequest.
 */
final class EfaHandler extends TransitServer.Handler {

    private static final String CHARSET = "ISO-8859-1";
    private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int NO_STOP = -2000;
    private static final int TRIP_NO_STOP = -8011;
    /** An origin or destination that names several stops: the client lets the user choose. */
    private static final int TRIP_CHOOSE = 1;

    private final boolean pointsShape;
    private final AtomicInteger sessions = new AtomicInteger(1);
    private final Map<String, Stop> dmSessions = new ConcurrentHashMap<>();
    private final Map<String, TripSession> tripSessions = new ConcurrentHashMap<>();

    private static final class TripSession {
        Stop origin;
        Stop destination;
        boolean fewestChanges;
        /** The earliest and the latest journeys shown so far. */
        Journey first;
        Journey last;
    }

    EfaHandler(TransitServer server, boolean pointsShape) {
        super(server);
        this.pointsShape = pointsShape;
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String request = TransitServer.resource(ex);
        Map<String, String> q = TransitServer.query(ex, CHARSET);
        String answer;
        switch (request) {
            case "XML_DM_REQUEST":
                answer = departureMonitor(q);
                break;
            case "XML_STOPFINDER_REQUEST":
                TransitServer.send(ex, 200, "application/json", stopFinder(q.get("name_sf")), "UTF-8");
                return;
            case "XML_TRIP_REQUEST2":
                answer = trip(q);
                break;
            case "XML_ADDINFO_REQUEST":
                answer = addInfo();
                break;
            default:
                TransitServer.send(ex, 404, "text/plain", "unknown request " + request, "UTF-8");
                return;
        }
        TransitServer.send(ex, 200, "text/xml", answer, CHARSET);
    }

    private TransitData data() {
        return server.data;
    }

    private Xml request(String session) {
        return new Xml(CHARSET).open("itdRequest", "sessionID", session, "language", "de", "lengthUnit", "METER",
                "serverID", "local", "now", LocalDateTime.now().format(NOW));
    }

    private static void dateTime(Xml x, String element, LocalDateTime t) {
        x.open(element)
                .leaf("itdDate", "year", t.getYear(), "month", t.getMonthValue(), "day", t.getDayOfMonth())
                .leaf("itdTime", "hour", t.getHour(), "minute", t.getMinute())
                .close(element);
    }

    private String place() {
        return data().place;
    }

    // ---- departures

    private String departureMonitor(Map<String, String> q) {
        String session = q.get("sessionID");
        String type = q.get("type_dm");
        String name = q.get("name_dm");
        if (type == null && session != null && dmSessions.containsKey(session))
            return departures(session, List.of(dmSessions.get(session)), 0, parseLimit(q));
        String newSession = "S" + sessions.getAndIncrement();
        if ("coord".equals(type))
            return nearby(newSession, name);
        List<Stop> found = new ArrayList<>();
        int code = 0;
        if ("stopID".equals(type)) {
            Stop s = data().stop(Long.parseLong(name));
            if (s != null)
                found.add(s);
            else
                code = NO_STOP;
        } else {
            found = data().find(name);
            if (found.size() != 1)
                code = NO_STOP;
        }
        if (found.size() == 1)
            dmSessions.put(newSession, found.get(0));
        return departures(newSession, found, code, parseLimit(q));
    }

    private static int parseLimit(Map<String, String> q) {
        try {
            return Integer.parseInt(q.getOrDefault("limit", "40"));
        } catch (NumberFormatException e) {
            return 40;
        }
    }

    private String departures(String session, List<Stop> stops, int code, int limit) {
        Xml x = request(session).open("itdDepartureMonitorRequest", "requestID", "1");
        x.open("itdOdv", "type", "stop", "usage", "dm");
        x.open("itdOdvPlace", "state", "identified").text("odvPlaceElem", place()).close("itdOdvPlace");
        x.open("itdOdvName", "state", stops.size() == 1 ? "identified" : stops.isEmpty() ? "notidentified" : "list");
        if (code != 0)
            x.text("itdMessage", "no unique stop", "code", code);
        for (Stop s : stops)
            x.text("odvNameElem", s.name, "stopID", s.id, "x", s.lon, "y", s.lat, "objectName", s.name);
        x.close("itdOdvName").close("itdOdv");
        if (stops.size() == 1) {
            Stop stop = stops.get(0);
            List<TransitData.Route> routes = data().routesAt(stop);
            if (!routes.isEmpty()) {
                x.open("itdServingLines");
                for (TransitData.Route r : routes) {
                    x.open("itdServingLine", "number", r.line.number, "direction", r.terminus().name,
                            "motType", r.line.mot, "realtime", r.line.realtime ? 1 : 0, "assignedStopID", stop.id,
                            "code", r.line.mot, "stateless", r.line.number + (r.reverse ? ":R" : ":H"));
                    x.leaf("itdNoTrain", "name", r.line.product);
                    x.leaf("motDivaParams", "direction", r.reverse ? "R" : "H");
                    x.text("itdRouteDescText", r.stops.get(0).name + " - " + r.terminus().name);
                    x.close("itdServingLine");
                }
                x.close("itdServingLines");
                x.open("itdDepartureList");
                LocalDateTime now = LocalDateTime.now();
                for (Leg leg : data().departures(stop, now.withSecond(0).withNano(0), limit)) {
                    int countdown = (int) java.time.Duration.between(now, leg.departure).toMinutes() + leg.delay();
                    x.open("itdDeparture", "stopID", stop.id, "countdown", countdown, "platform", leg.route.reverse ? 2 : 1);
                    dateTime(x, "itdDateTime", leg.departure);
                    if (leg.route.line.realtime)
                        dateTime(x, "itdRTDateTime", leg.departure.plusMinutes(leg.delay()));
                    x.leaf("itdServingLine", "number", leg.route.line.number, "direction", leg.route.terminus().name,
                            "motType", leg.route.line.mot, "realtime", leg.route.line.realtime ? 1 : 0);
                    x.close("itdDeparture");
                }
                x.close("itdDepartureList");
            }
            x.close("itdDepartureMonitorRequest");
            infoLinks(x, stop);
        } else {
            x.close("itdDepartureMonitorRequest");
        }
        return x.close("itdRequest").toString();
    }

    /** Infos about the lines that serve the stop. */
    private void infoLinks(Xml x, Stop stop) {
        List<TransitData.Info> infos = new ArrayList<>();
        for (TransitData.Info info : data().infos) {
            boolean concerns = false;
            for (TransitData.Route r : data().routesAt(stop))
                concerns |= List.of(info.lines).contains(r.line.number);
            if (concerns)
                infos.add(info);
        }
        if (infos.isEmpty())
            return;
        x.open("itdInfoLinkList").open("itdBannerInfoList");
        for (TransitData.Info info : infos) {
            x.open("infoLink").text("infoLinkText", info.subject).text("infoLinkURL", "http://localhost/info/" + info.id);
            x.open("infoText").text("subtitle", info.subtitle).text("content", info.content).close("infoText");
            x.open("paramList").open("param").text("name", "infoID").text("value", info.id).close("param").close("paramList");
            x.close("infoLink");
        }
        x.close("itdBannerInfoList").close("itdInfoLinkList");
    }

    private String nearby(String session, String coordinate) {
        String[] c = coordinate.split(":");
        double lon = Double.parseDouble(c[0]);
        double lat = Double.parseDouble(c[1]);
        Xml x = request(session).open("itdDepartureMonitorRequest", "requestID", "1");
        x.open("itdOdv", "type", "coord", "usage", "dm").open("itdOdvAssignedStops", "select", "1");
        for (Stop s : data().nearby(lat, lon, 2000)) {
            x.text("itdOdvAssignedStop", s.name, "stopID", s.id, "x", s.lon, "y", s.lat,
                    "distance", TransitData.distance(lat, lon, s.lat, s.lon), "place", place(),
                    "nameWithPlace", place() + " " + s.name);
        }
        x.close("itdOdvAssignedStops").close("itdOdv").close("itdDepartureMonitorRequest");
        return x.close("itdRequest").toString();
    }

    // ---- stop finder

    private String stopFinder(String text) {
        JsonArray points = new JsonArray();
        for (Stop s : data().find(text)) {
            JsonObject p = new JsonObject();
            p.addProperty("name", s.name);
            p.addProperty("object", s.name);
            p.addProperty("stateless", String.valueOf(s.id));
            p.addProperty("anyType", "stop");
            JsonObject ref = new JsonObject();
            ref.addProperty("coords", s.lon + "," + s.lat);
            ref.addProperty("place", place());
            ref.addProperty("placeID", "5");
            p.add("ref", ref);
            points.add(p);
        }
        JsonObject root = new JsonObject();
        if (pointsShape) {
            JsonObject finder = new JsonObject();
            finder.add("points", points);
            root.add("stopFinder", finder);
        } else {
            root.add("stopFinder", points);
        }
        return root.toString();
    }

    // ---- trips

    /** Resolves an origin or destination: the stops found, empty when none. */
    private List<Stop> resolve(String type, String value) {
        List<Stop> result = new ArrayList<>();
        if (value == null)
            return result;
        if ("stopID".equals(type)) {
            Stop s = data().stop(Long.parseLong(value));
            if (s != null)
                result.add(s);
        } else if ("coord".equals(type)) {
            String[] c = value.split(":");
            List<Stop> near = data().nearby(Double.parseDouble(c[1]), Double.parseDouble(c[0]), 1500);
            if (!near.isEmpty())
                result.add(near.get(0));
        } else {
            result = data().find(value);
        }
        return result;
    }

    private String trip(Map<String, String> q) {
        String command = q.get("command");
        if (command != null) {
            TripSession s = tripSessions.get(q.get("sessionID"));
            if (s == null)
                return request("0").open("itdTripRequest", "requestID", "0").close("itdTripRequest").close("itdRequest").toString();
            List<Journey> journeys;
            if ("tripNext".equals(command)) {
                journeys = data().journeys(s.origin, s.destination, s.last.departure().plusMinutes(1), false, 3, s.fewestChanges);
                if (!journeys.isEmpty())
                    s.last = journeys.get(journeys.size() - 1);
            } else {
                journeys = data().journeysBefore(s.origin, s.destination, s.first.departure(), s.fewestChanges);
                if (!journeys.isEmpty())
                    s.first = journeys.get(0);
            }
            return tripAnswer(q.get("sessionID"), List.of(s.origin), List.of(s.destination), journeys);
        }
        List<Stop> origins = resolve(q.get("type_origin"), q.get("name_origin"));
        List<Stop> destinations = resolve(q.get("type_destination"), q.get("name_destination"));
        String session = "T" + sessions.getAndIncrement();
        List<Journey> journeys = new ArrayList<>();
        if (origins.size() == 1 && destinations.size() == 1) {
            LocalDate day = LocalDate.parse(q.get("itdDate"), DateTimeFormatter.BASIC_ISO_DATE);
            String[] hm = q.get("itdTime").split(":");
            LocalDateTime time = day.atTime(LocalTime.of(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])));
            TripSession s = new TripSession();
            s.origin = origins.get(0);
            s.destination = destinations.get(0);
            s.fewestChanges = "LEASTINTERCHANGE".equals(q.get("routeType"));
            int count = Integer.parseInt(q.getOrDefault("calcNumberOfTrips", "3"));
            journeys = data().journeys(s.origin, s.destination, time, "arr".equals(q.get("itdTripDateTimeDepArr")),
                    count, s.fewestChanges);
            if (!journeys.isEmpty()) {
                s.first = journeys.get(0);
                s.last = journeys.get(journeys.size() - 1);
                tripSessions.put(session, s);
            }
        }
        return tripAnswer(session, origins, destinations, journeys);
    }

    private void odv(Xml x, String usage, List<Stop> stops) {
        x.open("itdOdv", "type", "stop", "usage", usage);
        x.open("itdOdvName", "state", stops.size() == 1 ? "identified" : stops.isEmpty() ? "notidentified" : "list");
        if (stops.size() != 1)
            x.text("itdMessage", stops.isEmpty() ? "stop not found" : "choose a stop", "code", stops.isEmpty() ? TRIP_NO_STOP : TRIP_CHOOSE);
        for (Stop s : stops)
            x.text("odvNameElem", s.name, "stopID", s.id, "x", s.lon, "y", s.lat, "objectName", s.name);
        x.close("itdOdvName").close("itdOdv");
    }

    private void point(Xml x, Stop s, String usage, LocalDateTime time, int platform) {
        x.open("itdPoint", "stopID", s.id, "name", s.name, "nameWO", s.name, "x", s.lon, "y", s.lat,
                "locality", place(), "usage", usage, "platform", platform);
        dateTime(x, "itdDateTime", time);
        x.close("itdPoint");
    }

    private String tripAnswer(String session, List<Stop> origins, List<Stop> destinations, List<Journey> journeys) {
        Xml x = request(session).open("itdTripRequest", "requestID", "1");
        odv(x, "origin", origins);
        odv(x, "destination", destinations);
        if (origins.size() == 1 && destinations.size() == 1) {
            x.open("itdItinerary").open("itdRouteList");
            for (Journey j : journeys) {
                x.open("itdRoute", "changes", j.changes(),
                        "publicDuration", String.format("%02d:%02d", j.minutes() / 60, j.minutes() % 60));
                x.open("itdPartialRouteList");
                for (Leg leg : j.legs) {
                    int platform = leg.route.reverse ? 2 : 1;
                    x.open("itdPartialRoute", "timeMinute", leg.route.offset(leg.to) - leg.route.offset(leg.from), "type", "IT");
                    point(x, leg.route.stops.get(leg.from), "departure", leg.departure, platform);
                    point(x, leg.route.stops.get(leg.to), "arrival", leg.arrival(), platform);
                    x.leaf("itdMeansOfTransport", "name", leg.route.line.product + " " + leg.route.line.number,
                            "symbol", leg.route.line.number, "productName", leg.route.line.product,
                            "destination", leg.route.terminus().name, "motType", leg.route.line.mot, "network", "local");
                    x.open("itdStopSeq");
                    for (int i = leg.from; i <= leg.to; i++) {
                        Stop s = leg.route.stops.get(i);
                        x.open("itdPoint", "stopID", s.id, "name", s.name, "nameWO", s.name, "x", s.lon, "y", s.lat,
                                "locality", place());
                        dateTime(x, "itdDateTime", leg.at(i));
                        x.close("itdPoint");
                    }
                    x.close("itdStopSeq");
                    x.close("itdPartialRoute");
                }
                x.close("itdPartialRouteList").close("itdRoute");
            }
            x.close("itdRouteList").close("itdItinerary");
        }
        return x.close("itdTripRequest").close("itdRequest").toString();
    }

    // ---- traffic infos

    private String addInfo() {
        Xml x = request("0").open("itdAddInfoRequest", "requestID", "1").open("itdAdditionalTravelInformations");
        LocalDateTime today = LocalDate.now().atStartOfDay();
        for (TransitData.Info info : data().infos) {
            x.open("itdAdditionalTravelInformation", "type", info.type, "infoID", info.id);
            x.open("creationTime");
            dateTime(x, "itdDateTime", today.plusDays(info.createdDays).withHour(8));
            x.close("creationTime");
            x.open("validityPeriod");
            dateTime(x, "itdDateTime", today.plusDays(info.fromDays));
            dateTime(x, "itdDateTime", today.plusDays(info.toDays));
            x.close("validityPeriod");
            x.open("expirationDateTime");
            dateTime(x, "itdDateTime", today.plusDays(info.toDays));
            x.close("expirationDateTime");
            x.open("infoLink").text("infoLinkText", info.subject).text("infoLinkURL", "http://localhost/info/" + info.id);
            x.open("infoText").text("subject", info.subject).text("subtitle", info.subtitle).text("content", info.content)
                    .close("infoText").close("infoLink");
            for (String line : info.lines)
                x.leaf("concernedLines", "number", line);
            x.close("itdAdditionalTravelInformation");
        }
        x.close("itdAdditionalTravelInformations").close("itdAddInfoRequest");
        return x.close("itdRequest").toString();
    }
}
