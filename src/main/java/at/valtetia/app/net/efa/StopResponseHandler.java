/*
 * Turns a stop-finder JSON reply into Station objects added to a StationList. Each parser subclass
 * here reads the whole stream with readAll, finds the array of stop entries and hands it to
 * addStations. addStations builds one Station per entry, and only entries whose anyType is stop
 * are added.
 */
package at.valtetia.app.net.efa;

import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.StationList;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StopResponseHandler {

    /**
     * Implementations return true when the list was filled, and false when reading or parsing
     * failed.
     */
    public abstract boolean parse(BufferedReader r, StationList stationList);

    // Read a stream and spit it back out as a String
    public static String readAll (BufferedReader input) throws IOException {

        StringBuilder sb = new StringBuilder();

        String line;
        // Lines are joined with no separator, so the result holds the stream's text without its
        // line breaks.
        while ((line = input.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }


    public static void addStations(JSONArray array, StationList target) throws JSONException {

        for (int it = 0; it < array.length(); it++){
            // optJSONObject gives null for entries that are not objects, so those entries are
            // skipped instead of failing the whole array.
            JSONObject cur = array.optJSONObject(it);


            if (cur != null) {

                String name = "", objectname = "", place = "", type= "";
                String[] koor = null;
                long stopId = -1;
                // Stays empty unless stateless is present. An empty or non-numeric value makes
                // parseLong throw below, which leaves stopId at -1, so no stop id is set.
                String tempID = "";

                if (!cur.isNull("name"))
                    name = cur.getString("name");

                if (!cur.isNull("object"))
                    objectname = cur.getString("object");

                if (!cur.isNull("stateless"))
                    tempID = cur.getString("stateless");

                if (tempID != null) try{
                    stopId = Long.parseLong(tempID);
                } catch (Exception e){
                }

                if (cur.has("anyType"))
                    type = cur.getString("anyType");

                // street and postcode are read but not used
                if (cur.has("street"))
                    cur.getString("street");

                if (cur.has("postcode"))
                    cur.getString("postcode");


                if (!cur.isNull("ref")){
                    JSONObject ref = cur.getJSONObject("ref");

                    // The text is split on commas, and only a result with exactly two parts is
                    // used below.
                    if (!ref.isNull("coords"))
                        koor = ref.getString("coords").split(",");

                    if (!ref.isNull("place"))
                        place = ref.getString("place");

                    // the place id is parsed but not used; an empty or other id drops no stop
                    if (!ref.isNull("placeID"))
                        try {
                            Integer.parseInt(ref.getString("placeID"));
                        } catch (NumberFormatException e) {
                        }
                }


                Station next = new Station();
                next.isFromAutoComplete = true;
                next.setName(name);
                next.setObjectname(objectname);
                next.setPlace(place);
                next.setType(type);
                // Coordinates are stored as integers scaled by one million, with the second part
                // as latitude and the first as longitude. For example, 16.37,48.21 gives latitude
                // 48210000 and longitude 16370000. A non-numeric part throws NumberFormatException
                // out of addStations.
                if (koor != null && koor.length == 2) {
                    next.setLatitude((int) (Double.parseDouble(koor[1]) * 1000000));
                    next.setLongitude((int) (Double.parseDouble(koor[0]) * 1000000));
                }
                if (stopId != -1) next.setStopID(stopId);

                // Only entries whose anyType equals stop, ignoring case, reach the list; other
                // entries are built and then dropped.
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
