/*
 * Lists the assets under files/ in a four-column vertical staggered grid through AdapterList. It
 * adds a smart banner to the adView layout and preloads an interstitial. The inherited ads field
 * is passed to the adapter, so cell taps use the same interstitial that was requested here.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

public class MainPage extends Header {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Column count for the staggered grid layout manager.
     */
    private int span = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        toolbar = findViewById(R.id.toolbar);
        Resources resources = this.getResources();

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pages_white));
        }

        LinearLayout ads = findViewById(R.id.adView);
        recyclerView = findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // When offline, the screen shows only a toast: no banner, no interstitial and no list.
        if (!Utils.online(this)) {
            showToast(resources.getString(R.string.connection_error));
        } else {
            this.ads.smartBanner(ads);
            this.ads.requestInterstitial();

            // If Core.signed fails, no adapter is set and the grid stays empty.
            if (Core.signed(this)) {
                getList();
            }
        }
    }

    private void getList() {
        try {
            // Returns bare names relative to files/, which AdapterList prefixes again when opening
            // each asset.
            String[] list = getAssets().list("files");
            AdapterList adapter = new AdapterList(this, this.ads, list);
            recyclerView.setAdapter(adapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back opens the toolbar overflow menu instead of leaving the screen.
        toolbar.showOverflowMenu();
    }

}
