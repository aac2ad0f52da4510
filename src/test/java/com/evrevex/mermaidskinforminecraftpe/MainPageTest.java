/*
 * Robolectric tests of the MainPage gallery: listing the bundled skins, tapping one, the back key,
 * and how stored ad config and a lost connection decide the banner.
 */
package com.evrevex.mermaidskinforminecraftpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Setup alone leaves the list without an adapter, so the private getList step is called and
     * the looper is idled to run the work it posted.
     */
    private RecyclerView listed(MainPage page) throws Exception {
        TestApp.call(page, "getList");
        shadowOf(Looper.getMainLooper()).idle();
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void galleryListsEveryAssetWithItsImage() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertNull(list.getAdapter());

        list = listed(page);
        String[] files = page.getAssets().list("files");
        // The list is a staggered grid of four columns, with one child per file under
        // assets/files.
        assertEquals(4, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(files.length, list.getAdapter().getItemCount());
        assertEquals(files.length, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // each skin is 64x32; the thumbnail placeholder, 64x64
            assertEquals(32, ((ImageView) list.getChildAt(i).findViewById(R.id.thumb)).getDrawable().getIntrinsicHeight());
        }
    }

    /**
     * No ad config is stored here, and tapping the first skin still starts no activity.
     */
    @Test
    public void tapWithNoAdDueReachesTheCheckAndOpensNothing() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        listed(page).getChildAt(0).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backShowsTheMenuWhoseExitCloses() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back opens the toolbar's overflow menu instead of leaving, and that menu's exit item
        // finishes the page.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertTrue(toolbar.isOverflowMenuShowing());
        toolbar.getMenu().performIdentifierAction(R.id.exit, 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void storedConfigShowsBannerUntilDestroyed() throws Exception {
        TestApp.storeAds("app-id", 3, 2);
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        LinearLayout adView = controller.get().findViewById(R.id.adView);
        // The banner is the first child of the adView layout; this AdView reads Ad after loadAd
        // and is blanked by destroy, so its text shows the page's lifecycle reached it.
        AdView banner = (AdView) adView.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        controller.pause().stop().destroy();
        assertEquals("", banner.getText().toString());
    }

    @Test
    public void offlineToastsAndShowsNoAds() throws Exception {
        TestApp.storeAds("app-id", 3, 2);
        TestApp.offline();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        assertEquals(page.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Even with a stored config, the page offline only toasts the connection error and adds no
        // banner.
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.adView)).getChildCount());
    }

}
