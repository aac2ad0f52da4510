/*
 * Tests JSON keys as present only when the key exists, is not JSON null and its string form is
 * non-empty.
 */
package com.evrevex.mermaidskinforminecraftpe;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    Json() {

    }

    public static boolean has(JSONObject json, String index) {
        boolean has = false;

        try {
            // getString coerces numbers, so a numeric value such as "max": 3 counts as present.
            if (json.has(index) && !json.isNull(index) && !json.getString(index).isEmpty()) {
                has = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return has;
    }

}
