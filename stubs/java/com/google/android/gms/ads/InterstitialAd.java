/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Loaded once loadAd is called; show() uses the loaded ad up. */
public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }

}
