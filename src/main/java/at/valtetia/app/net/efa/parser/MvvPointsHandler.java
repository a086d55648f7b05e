/*
 * Expects the stop entries under stopFinder.points, an object wrapping an array, and passes them
 * to addStations to fill the list.
 */
package at.valtetia.app.net.efa.parser;

import android.util.Log;

import at.valtetia.app.Application;
import at.valtetia.app.internal.StationList;
import at.valtetia.app.net.efa.StopResponseHandler;

import java.io.BufferedReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MvvPointsHandler extends StopResponseHandler {

    @Override
    public final boolean parse(BufferedReader r, StationList list) {

        // A failure anywhere in reading, parsing or building stations is caught here and returns
        // false. Earlier additions to the list are not undone.
        try{
            String json = readAll(r);

            JSONObject o = new JSONObject(json);

            JSONArray array = o.getJSONObject("stopFinder").getJSONArray("points");
            if (Application.debugMode) {
                Log.i("DEBUG", "Number of stops:" + array.length());
            }
            addStations(array, list);

            return true;
        } catch (Exception e) {
            Log.e("DEBUG", "EFA Json Handler MVV Failed");
            e.printStackTrace();
        }

        return false;
    }
}
