/*
 * Creates and manages Google Mobile Ads banners and a single interstitial, using unit ids and odds
 * read from Preference. Every loading method does nothing unless a non-empty appid was stored. In
 * that case the constructor initialises the SDK and builds one AdRequest that is reused for every
 * load. Banners are added to the caller's layout and kept in adList so the owning screen can
 * forward pause, resume and destroy. showInterstitial draws a random number on each call and shows
 * a preloaded ad only when the draw equals select.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class Ads {

    private final Context context;
    private final ArrayList<AdView> adList;
    /**
     * select is compared with a draw from 1 to max, so it only matters inside that range. For
     * example, max 3 and select 2 give one chance in three per call.
     */
    private final int select;
    private final int max;
    private final Preference preference;
    private String interstitial;
    private String banner;
    private InterstitialAd intersAd;
    private AdRequest adReq;
    private boolean hasAd = false;

    public Ads(Context context) {
        this.context = context;
        adList = new ArrayList<>();
        preference = new Preference(context);

        select = this.preference.select();
        String appid = this.preference.appid();
        max = this.preference.max();
        
        // Without an appid, hasAd stays false and interstitial, banner and adReq stay null. The
        // banner, interstitial request and show methods all check hasAd before touching them.
        if (appid != null && !appid.isEmpty()) {
            hasAd = true;
            interstitial = this.preference.interstitial();
            banner = this.preference.banner();

            MobileAds.initialize(context, appid);
            adReq = new AdRequest.Builder().build();
        }
    }

    private void banner(LinearLayout ads) {
        if (hasAd) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(banner);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(adReq);

            ads.addView(adView);
            adList.add(adView);
        }
    }

    public void smartBanner(LinearLayout ads) {
        if (hasAd) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(banner);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(adReq);

            ads.addView(adView);
            adList.add(adView);
        }
    }

    /**
     * Creates the interstitial on first use. After that it loads again only when the current ad is
     * not yet loaded, so an ad that is ready is left in place.
     */
    public void requestInterstitial() {
        if (hasAd) {
            if (intersAd != null) {
                if (!intersAd.isLoaded()) {
                    intersAd.loadAd(adReq);
                }
            } else {
                intersAd = new InterstitialAd(context);
                intersAd.setAdUnitId(interstitial);
                intersAd.loadAd(adReq);
            }
        }
    }

    public boolean showInterstitial() {
        if (hasAd) {
            // With max 3 and select 2, randomInt returns 1, 2 or 3, and only 2 proceeds. Any other
            // draw returns false at once.
            if (randomInt(max) == select) {
                if (intersAd != null) {
                    if (intersAd.isLoaded()) {
                        intersAd.show();
                        // Loading right after show means the next winning draw can find an ad that
                        // is already ready.
                        intersAd.loadAd(adReq);

                        return true;
                    } else {
                        // A winning draw with no ready ad starts a load and returns false, so the
                        // caller carries on as if no ad was due.
                        requestInterstitial();
                    }
                } else {
                    requestInterstitial();
                }
            }
        }

        return false;
    }

    // return int between 1 & n
    private int randomInt(int n) {
        Random random = new Random();
        return random.nextInt(n) + 1;
    }

    /**
     * Called by the screen's lifecycle so banner views pause and resume with it.
     */
    public void onPause() {
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdView adView = adList.get(i);
                if (adView != null) {
                    adView.pause();
                }
            }
        }
    }

    public void onResume() {
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdView adView = adList.get(i);
                if (adView != null) {
                    adView.resume();
                }
            }
        }
    }

    public void onDestroy() {
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdView adView = adList.get(i);
                if (adView != null) {
                    adView.destroy();
                }
            }
            // Clearing after destroy keeps later pause or resume calls away from destroyed views.
            adList.clear();
        }
    }

}
