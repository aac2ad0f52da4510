/*
 * Robolectric checks of Ads against values TestApp.storeAds puts in Preference; each case stores
 * first and only then builds a new Ads, so the new Ads sees those values.
 */
package com.evrevex.mermaidskinforminecraftpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void interstitialShowsWhenDrawnAndLoaded() throws Exception {
        TestApp.storeAds("app-id", 1, 1);
        Ads ads = new Ads(app);
        // With max 1 and select 1, the first call shows nothing and the second shows an ad.
        assertFalse(ads.showInterstitial());
        assertTrue(ads.showInterstitial());

        TestApp.storeAds("app-id", 1, 2);
        ads = new Ads(app);
        // With select 2, the next call still shows nothing, even after an explicit load request.
        ads.requestInterstitial();
        assertFalse(ads.showInterstitial());
    }

    @Test
    public void emptyAppidShowsNoAd() throws Exception {
        TestApp.storeAds("", 1, 1);
        Ads ads = new Ads(app);
        LinearLayout adView = new LinearLayout(app);
        ads.smartBanner(adView);
        ads.requestInterstitial();
        assertEquals(0, adView.getChildCount());
        assertFalse(ads.showInterstitial());
    }

}
