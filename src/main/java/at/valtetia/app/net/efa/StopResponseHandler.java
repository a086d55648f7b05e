package at.valtetia.app.net.efa;

import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.StationList;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the stop parsers: parse fills the given list and returns whether the response could be
 * handled.
 */
public abstract class StopResponseHandler {

    public abstract boolean parse(BufferedReader r, StationList stationList);

    // Read a stream and spit it back out as a String
    public static String readAll (BufferedReader input) throws IOException {

        // Line breaks are dropped, not replaced, so lines are joined end to end; an empty stream
        // gives an empty string.
        StringBuilder sb = new StringBuilder();

        String line;
        while ((line = input.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }


    public static void addStations(JSONArray array, StationList target){

        // Null entries are skipped without stopping the loop.
        for (int it = 0; it < array.a.size(); it++){
            JSONObject cur = array.d(it);


            if (cur != null) {

                String name = "", objectname = "", place = "", type= "";
                String[] koor = null;
                // -1 means no stop id; it stays -1 when the value is not a number, since the parse
                // error is ignored.
                long stopId = -1;
                String tempID = "";

                if (!cur.l("name"))
                    name = cur.k("name");

                if (!cur.l("object"))
                    objectname = cur.k("object");

                if (!cur.l("stateless"))
                    tempID = cur.k("stateless");

                if (tempID != null) try{
                    stopId = Long.parseLong(tempID);
                } catch (Exception e){
                }

                if (cur.a("anyType"))
                    type = cur.k("anyType");

                // street and postcode are read but not used
                if (cur.a("street"))
                    cur.k("street");

                if (cur.a("postcode"))
                    cur.k("postcode");


                if (!cur.l("ref")){
                    JSONObject ref = cur.i("ref");

                    if (!ref.l("coords"))
                        koor = ref.k("coords").split(",");

                    if (!ref.l("place"))
                        place = ref.k("place");

                    // the place id is parsed but not used
                    if (!ref.l("placeID"))
                        Integer.parseInt(ref.k("placeID"));
                }


                Station next = new Station();
                next.isFromAutoComplete = true;
                next.setName(name);
                next.setObjectname(objectname);
                next.setPlace(place);
                next.setType(type);
                // Any other number of comma-separated parts leaves the coordinates unset.
                if (koor != null && koor.length == 2) {
                    // The first value is longitude and the second latitude, both scaled to
                    // millionths and truncated: "16.25,48.5" gives latitude 48500000, longitude
                    // 16250000.
                    next.setLatitude((int) (Double.parseDouble(koor[1]) * 1000000));
                    next.setLongitude((int) (Double.parseDouble(koor[0]) * 1000000));
                }
                if (stopId != -1) next.setStopID(stopId);

                // Only entries whose type is "stop", ignoring case, reach the list; the others are
                // built and dropped.
                if (type != null && type.equalsIgnoreCase("stop")) {
                    target.addStation(next);

                    if (Application.debugMode) {
                        Log.i("DEBUG", name + " " + objectname + " " + place + " " + koor + " ");
                    }
                }
            }
        }
    }
}
