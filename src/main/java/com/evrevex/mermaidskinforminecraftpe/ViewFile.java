/*
 * Shows one bundled asset, picked by the "filename" intent extra, and copies it into the public
 * Pictures folder when the download button is tapped. onCreate sets up the toolbar, preview image
 * and destination text, then getFile checks the folder and wires the button. The click handler
 * runs through signing, interstitial and saveFile, which copies the asset, requests a media scan
 * and reports the result in a toast. Returning early from onCreate (offline, unsigned) leaves the
 * button without a listener. Back and toolbar-up both give the interstitial the first chance
 * before finishing with a slide animation.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ViewFile extends Header {
    /**
     * Holds this activity so the anonymous click listener and saveFile can reach assets,
     * broadcasts and toasts.
     */
    private Context context;
    /**
     * Assigned in onCreate before any early return, so getFile, checkFolder and saveFile always
     * see a value.
     */
    private File rootfolder;
    private AppCompatButton download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_file);
        // Allows every operation on the main thread, where the asset copy and file writes in the
        // click handler run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context = this;
        Resources resources = getResources();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        LinearLayout adView = findViewById(R.id.adView);
        ImageView thumb = findViewById(R.id.thumb);
        download = findViewById(R.id.download);
        TextView info = findViewById(R.id.info);
        rootfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // check connection
        if (!Utils.online(this)) {
            // Offline ends setup here, before ads and the listener, so the download button does
            // nothing.
            showToast(resources.getString(R.string.connection_error));
            return;
        }
        ads.smartBanner(adView);
        // req interstitial
        ads.requestInterstitial();
        // signed?
        if (!Core.signed(this)) {
            // Unsigned also returns silently, with no listener installed.
            return;
        }
        String filename = getIntent().getStringExtra("filename");
        if (filename == null) {
            // Without a filename there is nothing to preview or copy, so the screen closes.
            finish();
            return;
        }
        // info
        info.setText("Fle download " + rootfolder.getAbsolutePath() + "/" + filename);
        // thumb
        try {
            // Reads the same "files/" asset path that saveFile copies. A null drawable leaves the
            // thumb as laid out, and an IOException is only logged, so getFile still runs.
            InputStream stream = getAssets().open("files/" + filename);
            Drawable drawable = Drawable.createFromStream(stream, null);
            stream.close();
            if (drawable != null) {
                thumb.setImageDrawable(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        getFile(filename);
    }

    /**
     * The listener is set only when checkFolder succeeds; otherwise its toast is the only
     * feedback.
     */
    private void getFile(final String filename) {
        // create folder
        if (checkFolder(rootfolder)) {
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signing is checked again at tap time, not just in onCreate.
                    if (!Core.signed(context)) {
                        return;
                    }
                    // When this returns true the tap ends without saving; the file is written on a
                    // later tap for which it returns false.
                    if (ads.showInterstitial()) {
                        return;
                    }
                    saveFile(rootfolder, filename);
                }
            });
        }
    }

    /**
     * Returns true only once the folder exists, is a directory and is writable. Each repair is
     * delete-then-mkdir, and every failure shows a toast and returns false. mkdir creates only the
     * last path segment.
     */
    private boolean checkFolder(File folder) {
        if (!folder.exists()) {
            // create root folder
            if (!folder.mkdir()) {
                showToast("Create folder " + folder.getAbsolutePath() + " failed, please create manually");
                return false;
            }
        }
        // A plain file sitting at the folder path is removed and replaced by a directory.
        if (!folder.isDirectory()) {
            // delete folder
            if (!folder.delete()) {
                showToast("Delete folder " + folder.getAbsolutePath() + " failed, please delete manually");
                return false;
            }
            // create folder
            if (!folder.mkdir()) {
                showToast("Create folder " + folder.getAbsolutePath() + " failed, please create manually");
                return false;
            }
        }
        if (!folder.canWrite()) {
            // delete folder
            if (!folder.delete()) {
                showToast("Delete folder " + folder.getAbsolutePath() + " failed, please delete manually");
                return false;
            }
            // create folder
            if (!folder.mkdir()) {
                showToast("Create folder " + folder.getAbsolutePath() + " failed, please create manually");
                return false;
            }
        }
        return true;
    }

    private void saveFile(File folder, String filename) {
        // copy file from assets
        try (InputStream in = context.getAssets().open("files/" + filename)) {
            File dest = new File(folder, filename);
            // check file exists
            if (dest.exists()) {
                // The delete result is ignored; a new FileOutputStream truncates any existing file
                // anyway.
                dest.delete();
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                copyFile(in, out);
            }
            Uri uri = Uri.fromFile(dest);
            // scan
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(uri);
                context.sendBroadcast(scanIntent);
                MediaScannerConnection.scanFile(context, new String[] {dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } else {
                // Before KitKat a media-mounted broadcast on the file URI asks for a rescan.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                context.sendBroadcast(scanIntent);
            }
            showToast("Download success");
        } catch (IOException e) {
            // Any IOException from opening the asset, creating dest or writing ends here.
            showToast("Download failed");
            e.printStackTrace();
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Writes only the bytes actually read, e.g. a 2348-byte asset goes out as 1024, 1024 and
        // 300.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // A shown interstitial consumes this back press; the next one finishes.
        if (ads.showInterstitial()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.from_left, R.anim.to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            // go back
            if (ads.showInterstitial()) {
                return true;
            }
            finish();
            overridePendingTransition(R.anim.from_left, R.anim.to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
