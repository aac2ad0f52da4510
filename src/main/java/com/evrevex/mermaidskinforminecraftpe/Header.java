/*
 * Activity that builds one Ads helper in onCreate and passes each pause, resume and destroy on to
 * it; its menu's exit item calls finishAffinity, which finishes this activity and those under it
 * in the task.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class Header extends AppCompatActivity {

    protected Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so ads is set before any lifecycle callback below
        // can use it.
        ads = new Ads(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.exit) {
            exit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ads.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.onResume();
    }

    @Override
    protected void onDestroy() {
        ads.onDestroy();
        super.onDestroy();
    }

    protected void exit() {
        finishAffinity();
    }

}
