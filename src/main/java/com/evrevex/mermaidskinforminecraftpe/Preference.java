/*
 * Stores ad configuration from the server and the terms flag in the app's private
 * SharedPreferences, named after the package. Ads reads appid, banner, interstitial, max and
 * select; MainActivity reads and writes tos. All writes go through the single editor created in
 * the constructor.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Preference {

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public Preference(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // tos is seeded with 0 only when absent, so an accepted value survives new instances. The
        // seed is staged on the editor and written by the next apply on it.
        if (!sharedPreferences.contains("tos")) {
            editor.putInt("tos", 0);
        }
    }

    /**
     * Copies only keys that Json.has accepts, so absent, null or empty keys keep their stored
     * values. A non-numeric max or select throws before apply, so this call writes none of its
     * staged edits.
     */
    public void config(JSONObject json) {
        try {
            if (Json.has(json, "appid")) {
                editor.putString("appid", json.getString("appid"));
            }

            if (Json.has(json, "banner")) {
                editor.putString("banner", json.getString("banner"));
            }

            if (Json.has(json, "interstitial")) {
                editor.putString("interstitial", json.getString("interstitial"));
            }

            if (Json.has(json, "max")) {
                editor.putInt("max", json.getInt("max"));
            }

            if (Json.has(json, "select")) {
                editor.putInt("select", json.getInt("select"));
            }

            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String appid() {
        return sharedPreferences.getString("appid", "");
    }

    public String banner() {
        return sharedPreferences.getString("banner", "");
    }

    public String interstitial() {
        return sharedPreferences.getString("interstitial", "");
    }

    public int max() {
        // Defaults of max 3 and select 2 give the interstitial draw a one-in-three chance.
        return sharedPreferences.getInt("max", 3);
    }

    public int select() {
        return sharedPreferences.getInt("select", 2);
    }

    public int getTos() {
        return sharedPreferences.getInt("tos", 0);
    }

    public void setTos(int status) {
        editor.putInt("tos", status);
        editor.apply();
    }

}
