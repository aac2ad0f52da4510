/*
 * Robolectric tests of ViewFile, opened for one bundled skin through the filename extra. They
 * cover preparing the Pictures folder, copying the asset into it, a failed copy, the offline case,
 * and leaving by back or up. The private getFile and saveFile steps are called through
 * TestApp.call.
 */
package com.evrevex.mermaidskinforminecraftpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewFileTest {

    /**
     * Must name a file under assets/files; asset() reads the same path to compare bytes.
     */
    private static final String SKIN = "mermaid_teal.png";

    private static ViewFile open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewFile.class).putExtra("filename", SKIN);
        return Robolectric.buildActivity(ViewFile.class, intent).setup().get();
    }

    private static byte[] asset(ViewFile screen) throws Exception {
        InputStream in = screen.getAssets().open("files/" + SKIN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadCreatesPicturesAndCopiesTheSkin() throws Exception {
        ViewFile screen = open();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // File.delete removes only an empty directory, so this starting state needs Pictures to
        // hold nothing yet.
        pictures.delete();
        assertFalse(pictures.exists());
        // getFile creates the missing Pictures folder and wires the download button.
        TestApp.call(screen, "getFile", SKIN);
        assertTrue(pictures.isDirectory());
        View download = screen.findViewById(R.id.download);
        assertTrue(download.hasOnClickListeners());

        File saved = new File(pictures, SKIN);
        // A click on its own writes no file here, so the copy is driven through saveFile below.
        download.performClick();
        assertFalse(saved.exists());

        TestApp.call(screen, "saveFile", pictures, SKIN);
        assertArrayEquals(asset(screen), Files.readAllBytes(saved.toPath()));
        // Success ends in a toast with this fixed text, and the last broadcast sent is a media
        // scanner scan.
        assertEquals("Download success", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void missingAssetFailsTheDownload() throws Exception {
        ViewFile screen = open();
        // A file name with no matching asset makes saveFile toast the failure text instead.
        TestApp.call(screen, "saveFile", screen.getCacheDir(), "no_such_skin.png");
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineToastsAndLeavesDownloadUnwired() {
        TestApp.offline();
        ViewFile screen = open();
        assertEquals(screen.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Offline, the download button gets no click listener at all.
        assertFalse(screen.findViewById(R.id.download).hasOnClickListeners());
    }

    @Test
    public void backAndUpFinishWithSlide() {
        ViewFile back = open();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Back finishes with from_left entering and to_right leaving.
        assertEquals(R.anim.from_left, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.to_right, shadowOf(back).getPendingTransitionExitAnimationResourceId());

        ViewFile up = open();
        // The up arrow's menu item, android.R.id.home, leaves the same way.
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(R.anim.from_left, shadowOf(up).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void dueInterstitialTakesBackAndUpFirst() throws Exception {
        // With max 1 and select 1 stored, neither back nor up finishes the screen.
        TestApp.storeAds("app-id", 1, 1);
        ViewFile screen = open();
        screen.onBackPressed();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertFalse(screen.isFinishing());
    }

}
