/*
 * Part of the local transit server (stubs/server): hands out a provider's station database, an
 * SQLite file built from the server's stops (table stations, and rbls with each stop's realtime
 * number), in the layout the app's StationDatabase reads.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

final class StationDatabaseHandler extends TransitServer.Handler {

    StationDatabaseHandler(TransitServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String name = TransitServer.resource(ex);
        if (!name.matches("stations_[a-z0-9]+\\.db")) {
            TransitServer.send(ex, 404, "text/plain", "no database " + name, "UTF-8");
            return;
        }
        // The provider part of the name is ignored, so every provider gets the same stops, rebuilt
        // into a fresh temporary file on each request. A provider's server hands out its own
        // database instead.
        Path file = Files.createTempFile("stations", ".db");
        try {
            build(file);
            TransitServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private void build(Path file) throws Exception {
        TransitData data = server.data;
        Files.deleteIfExists(file);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement st = c.createStatement()) {
            st.executeUpdate("CREATE TABLE stations (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, objectname VARCHAR,"
                    + " place VARCHAR, stopID BIGINT UNIQUE, latitude INTEGER, longitude INTEGER, linenumbers VARCHAR,"
                    + " linetypes VARCHAR, isfavourite BOOLEAN, lastdistancetostation INTEGER)");
            st.executeUpdate("CREATE TABLE rbls (stopID BIGINT PRIMARY KEY, rblNums VARCHAR)");
            st.executeUpdate("CREATE TABLE android_metadata (locale TEXT)");
            st.executeUpdate("INSERT INTO android_metadata VALUES ('en_US')");
            try (PreparedStatement station = c.prepareStatement("INSERT INTO stations (name, objectname, place, stopID,"
                    + " latitude, longitude, linenumbers, linetypes, isfavourite, lastdistancetostation)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0)");
                 PreparedStatement rbl = c.prepareStatement("INSERT INTO rbls VALUES (?, ?)")) {
                for (TransitData.Stop s : data.stops) {
                    Map<String, Integer> lines = new LinkedHashMap<>();
                    for (TransitData.Route r : data.routesAt(s))
                        lines.putIfAbsent(r.line.number, internalType(r.line.mot));
                    station.setString(1, s.name);
                    station.setString(2, s.name);
                    station.setString(3, data.place);
                    station.setLong(4, s.id);
                    station.setInt(5, (int) (s.lat * 1E6));
                    station.setInt(6, (int) (s.lon * 1E6));
                    station.setString(7, String.join(", ", lines.keySet()));
                    station.setString(8, String.join(",", lines.values().stream().distinct().map(String::valueOf).toList()));
                    station.executeUpdate();
                    rbl.setLong(1, s.id);
                    rbl.setString(2, String.valueOf(s.rbl));
                    rbl.executeUpdate();
                }
            }
            st.executeUpdate("PRAGMA user_version = 1");
        }
    }

    /** The app's type of a line (1 bus, 2 tram, 3 train, 6 underground or city rail). */
    static int internalType(int mot) {
        switch (mot) {
            case 0:
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
            case 4:
                return 2;
            default:
                return 1;
        }
    }
}
