package com.dramevia.jiru.piru;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Blocking GET of a JSON document; call it off the main thread.
 */
public class JSONfunctions {

    /**
     * A failed request or a body that isn't a JSON object gives an empty object, so the caller's
     * JSONException path handles it.
     */
    public static JSONObject getJSONfromURL(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("JSONfunctions", "getJSONfromURL: " + url, e);
            return new JSONObject();
        }
    }
}
