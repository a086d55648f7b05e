/*
 * Stand-in for the transit providers' servers: the data of the local server (stops, lines, their
 * timetable, infos, news) and what it computes from it: departures, stop search, nearby stops and
 * journeys with at most one change.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Each line runs a regular made-up timetable: trips from first to last every headway minutes, hop
 * minutes between neighbouring stops, and both directions on the same start times. A real
 * provider's timetable is not this regular.
 */
public final class TransitData {

    public static final class Stop {
        public long id;
        public String name;
        public double lat;
        public double lon;
        public long rbl;
    }

    public static final class Line {
        public String number;
        public String product;
        public int mot;
        public boolean realtime;
        public long[] stops;
        public String first;
        public String last;
        public int headway;
        public int hop;
    }

    public static final class Info {
        public String id;
        public String type;
        public String[] lines;
        public String subject;
        public String subtitle;
        public String content;
        public int createdDays;
        public int fromDays;
        public int toDays;
    }

    public static final class News {
        public String id;
        public String category;
        public String title;
        public String description;
        public int fromDays;
        public int toDays;
    }

    /** One direction of a line: its stops in travel order. */
    public static final class Route {
        public final Line line;
        public final List<Stop> stops = new ArrayList<>();
        public final boolean reverse;

        Route(Line line, boolean reverse) {
            this.line = line;
            this.reverse = reverse;
        }

        public Stop terminus() {
            return stops.get(stops.size() - 1);
        }

        public int indexOf(Stop stop) {
            return stops.indexOf(stop);
        }

        /** Minutes after the trip's start at which it leaves stop index i. */
        int offset(int i) {
            return i * line.hop;
        }

        /** Departure of trip k from its first stop, in minutes after midnight. */
        int start(int k) {
            return minutes(line.first) + k * line.headway;
        }

        int trips() {
            return (minutes(line.last) - minutes(line.first)) / line.headway + 1;
        }
    }

    /** A ride on one route from one stop to another. */
    public static final class Leg {
        public final Route route;
        public final int from;
        public final int to;
        public final LocalDateTime departure;
        public final int trip;

        Leg(Route route, int from, int to, LocalDateTime departure, int trip) {
            this.route = route;
            this.from = from;
            this.to = to;
            this.departure = departure;
            this.trip = trip;
        }

        public LocalDateTime arrival() {
            return departure.plusMinutes(route.offset(to) - route.offset(from));
        }

        public LocalDateTime at(int index) {
            return departure.plusMinutes(route.offset(index) - route.offset(from));
        }

        /** Realtime delay in minutes, derived from the trip number; 0 for lines without realtime. */
        public int delay() {
            return route.line.realtime ? (trip * 7 + from) % 4 : 0;
        }
    }

    public static final class Journey {
        public final List<Leg> legs = new ArrayList<>();

        public LocalDateTime departure() {
            return legs.get(0).departure;
        }

        public LocalDateTime arrival() {
            return legs.get(legs.size() - 1).arrival();
        }

        public int changes() {
            return legs.size() - 1;
        }

        public long minutes() {
            return java.time.Duration.between(departure(), arrival()).toMinutes();
        }
    }

    public String place;
    public List<Stop> stops;
    public List<Line> lines;
    public List<Info> infos;
    public List<News> news;
    public transient List<Route> routes;

    public static TransitData load() {
        try (Reader r = new InputStreamReader(
                TransitData.class.getResourceAsStream("/stubs/server/transit.json"), StandardCharsets.UTF_8)) {
            TransitData data = new Gson().fromJson(r, TransitData.class);
            data.routes = new ArrayList<>();
            for (Line line : data.lines) {
                for (boolean reverse : new boolean[] {false, true}) {
                    Route route = new Route(line, reverse);
                    for (int i = 0; i < line.stops.length; i++)
                        route.stops.add(data.stop(line.stops[reverse ? line.stops.length - 1 - i : i]));
                    data.routes.add(route);
                }
            }
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the server data", e);
        }
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    public Stop stop(long id) {
        for (Stop s : stops)
            if (s.id == id)
                return s;
        return null;
    }

    /** Stops whose name is the text, or else that contain it, ignoring case. */
    public List<Stop> find(String text) {
        List<Stop> exact = new ArrayList<>();
        List<Stop> found = new ArrayList<>();
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        if (t.startsWith(place.toLowerCase(Locale.ROOT) + " "))
            t = t.substring(place.length() + 1);
        if (t.isEmpty())
            return found;
        for (Stop s : stops) {
            String n = s.name.toLowerCase(Locale.ROOT);
            if (n.equals(t))
                exact.add(s);
            else if (n.contains(t))
                found.add(s);
        }
        return exact.isEmpty() ? found : exact;
    }

    /** Distance in metres. */
    public static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Stops within maxMetres, nearest first. */
    public List<Stop> nearby(double lat, double lon, int maxMetres) {
        List<Stop> result = new ArrayList<>();
        for (Stop s : stops)
            if (distance(lat, lon, s.lat, s.lon) <= maxMetres)
                result.add(s);
        result.sort(Comparator.comparingInt(s -> distance(lat, lon, s.lat, s.lon)));
        return result;
    }

    public List<Route> routesAt(Stop stop) {
        List<Route> result = new ArrayList<>();
        for (Route r : routes) {
            int i = r.indexOf(stop);
            if (i >= 0 && i < r.stops.size() - 1)
                result.add(r);
        }
        return result;
    }

    /** The first trip of the route leaving stop index i at or after the time, or null. */
    Leg next(Route route, int from, int to, LocalDateTime time) {
        for (int day = 0; day < 2; day++) {
            LocalDateTime midnight = time.toLocalDate().plusDays(day).atStartOfDay();
            for (int k = 0; k < route.trips(); k++) {
                LocalDateTime dep = midnight.plusMinutes(route.start(k) + route.offset(from));
                if (!dep.isBefore(time))
                    return new Leg(route, from, to, dep, k);
            }
        }
        return null;
    }

    /** The next departures of all lines at the stop, soonest first. */
    public List<Leg> departures(Stop stop, LocalDateTime from, int limit) {
        List<Leg> result = new ArrayList<>();
        for (Route r : routesAt(stop)) {
            int i = r.indexOf(stop);
            LocalDateTime t = from;
            for (int n = 0; n < limit; n++) {
                Leg leg = next(r, i, r.stops.size() - 1, t);
                if (leg == null)
                    break;
                result.add(leg);
                t = leg.departure.plusMinutes(1);
            }
        }
        result.sort(Comparator.comparing(l -> l.departure));
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    /**
     * Journeys from origin to destination: direct ones and ones with one change (at least one
     * minute to change). Departing at or after the time, or, when `arrive` is set, arriving at or
     * before it; `count` journeys, in order of departure.
     */
    public List<Journey> journeys(Stop origin, Stop destination, LocalDateTime time, boolean arrive, int count,
                                  boolean fewestChanges) {
        // Only direct journeys and journeys with one change are built, and the search stops after
        // 24 half-hour rounds. Trips that need two or more changes are never found, unlike with a
        // provider's journey planner.
        List<Journey> all = new ArrayList<>();
        LocalDateTime t = arrive ? time.minusHours(3) : time;
        // arriving by the time: every departure up to it; departing: until enough journeys are found
        for (int round = 0; round < 24 && (arrive ? t.isBefore(time) : countUsable(all, time, arrive) < count * 3); round++) {
            collect(origin, destination, t, all);
            t = t.plusMinutes(30);
        }
        List<Journey> kept = new ArrayList<>();
        for (Journey j : all) {
            boolean usable = arrive ? !j.arrival().isAfter(time) : !j.departure().isBefore(time);
            if (!usable)
                continue;
            boolean dominated = false;
            for (Journey o : all) {
                if (o == j)
                    continue;
                boolean noWorse = !o.departure().isBefore(j.departure()) && !o.arrival().isAfter(j.arrival())
                        && o.changes() <= j.changes();
                boolean better = o.departure().isAfter(j.departure()) || o.arrival().isBefore(j.arrival())
                        || o.changes() < j.changes();
                if (noWorse && better) {
                    dominated = true;
                    break;
                }
            }
            boolean duplicate = false;
            for (Journey k : kept)
                duplicate |= k.departure().equals(j.departure()) && k.arrival().equals(j.arrival());
            if (!dominated && !duplicate)
                kept.add(j);
        }
        if (fewestChanges) {
            int fewest = Integer.MAX_VALUE;
            for (Journey j : kept)
                fewest = Math.min(fewest, j.changes());
            final int min = fewest;
            kept.removeIf(j -> j.changes() > min);
        }
        kept.sort(Comparator.comparing(Journey::departure));
        if (arrive)
            return new ArrayList<>(kept.subList(Math.max(0, kept.size() - count), kept.size()));
        return new ArrayList<>(kept.subList(0, Math.min(count, kept.size())));
    }

    /** The three journeys that depart before the time (earlier trips), looking back half a day: the night has none. */
    public List<Journey> journeysBefore(Stop origin, Stop destination, LocalDateTime before, boolean fewestChanges) {
        List<Journey> all = journeys(origin, destination, before.minusHours(12), false, 1000, fewestChanges);
        all.removeIf(j -> !j.departure().isBefore(before));
        return new ArrayList<>(all.subList(Math.max(0, all.size() - 3), all.size()));
    }

    /** Distinct usable journeys: at night every round finds the same first morning journey again. */
    private static int countUsable(List<Journey> all, LocalDateTime time, boolean arrive) {
        java.util.Set<String> usable = new java.util.HashSet<>();
        for (Journey j : all)
            if (arrive ? !j.arrival().isAfter(time) : !j.departure().isBefore(time))
                usable.add(j.departure() + " " + j.arrival());
        return usable.size();
    }

    /** Journeys whose first leg departs in the half hour from the time: each departure of each line at the origin. */
    private void collect(Stop origin, Stop destination, LocalDateTime time, List<Journey> into) {
        for (Route first : routesAt(origin)) {
            int o = first.indexOf(origin);
            for (Leg start = next(first, o, first.stops.size() - 1, time); start != null && start.departure.isBefore(time.plusMinutes(30));
                    start = next(first, o, first.stops.size() - 1, start.departure.plusMinutes(1))) {
                int d = first.indexOf(destination);
                if (d > o) {
                    Journey j = new Journey();
                    j.legs.add(new Leg(first, o, d, start.departure, start.trip));
                    into.add(j);
                    continue;
                }
                for (int x = o + 1; x < first.stops.size(); x++) {
                    Stop change = first.stops.get(x);
                    for (Route second : routesAt(change)) {
                        if (second.line == first.line)
                            continue;
                        int c = second.indexOf(change);
                        int e = second.indexOf(destination);
                        if (e <= c)
                            continue;
                        Leg ride = new Leg(first, o, x, start.departure, start.trip);
                        Leg on = next(second, c, e, ride.arrival().plusMinutes(1));
                        if (on == null)
                            continue;
                        Journey j = new Journey();
                        j.legs.add(ride);
                        j.legs.add(on);
                        into.add(j);
                    }
                }
            }
        }
    }
}
