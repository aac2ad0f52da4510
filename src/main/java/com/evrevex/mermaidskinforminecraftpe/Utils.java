/*
 * Reports online only when a ConnectivityManager exists and its active network is connected or
 * connecting. No manager or no active network both count as offline.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    public static boolean online(Context context) {
        boolean online = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                online = true;
            }
        }

        return online;
    }

}
