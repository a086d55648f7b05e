/*
 * Parses a reply whose top-level stopFinder key is itself the array of stop entries, not an object
 * wrapping points, and passes it to addStations.
 */
package at.valtetia.app.net.efa.parser;

import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.net.efa.StopResponseHandler;

import java.io.BufferedReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StopFinderHandler extends StopResponseHandler {

    @Override
    public final boolean parse(BufferedReader r, StationList list) {

        // Any exception is printed and turns into false, including stopFinder being an object
        // rather than an array.
        try{

            String json = readAll(r);

            JSONObject o = new JSONObject(json);
            JSONArray array = o.getJSONArray("stopFinder");
            if (Application.debugMode) {
                Log.i("DEBUG", "Number of stops:" + array.length());
            }
            addStations(array, list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
