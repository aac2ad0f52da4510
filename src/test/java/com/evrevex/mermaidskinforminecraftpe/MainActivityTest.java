/*
 * Robolectric tests of MainActivity's launch flow against a real HTTP config server, which runs as
 * a separate java process started once for the class. Some tests run the normal setup and then
 * drive its dialogs or permission results. Others call the private tos and config steps through
 * TestApp.call. Button clicks idle the main looper so posted work runs, and await polls for
 * answers that arrive from the network thread.
 */
package com.evrevex.mermaidskinforminecraftpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static File config;
    private static Process server;
    private static int port;
    private MainActivity activity;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        config = File.createTempFile("config", ".json");
        // Binding port 0 lets the OS pick a free port, which is released at once for the server
        // process to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs ConfigServer.java as a single-file source program on the same JVM, so the relative
        // stubs path only resolves from the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ConfigServer.java",
                String.valueOf(port), config.getPath()).inheritIO().start();
        // Tries up to 300 times, 100 ms apart (about 30 seconds), until a TCP connect succeeds,
        // meaning the server is listening.
        for (int i = 0; i < 300; i++) {
            try (Socket up = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("config server did not start");
    }

    @AfterClass
    public static void stopConfigServer() {
        server.destroy();
        config.delete();
    }

    @Before
    public void setUp() {
        // Reset before every test because configWithServerDownFails points it elsewhere.
        System.setProperty("androidnetworking.server", "http://127.0.0.1:" + port);
    }

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private static AlertDialog popup() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog popup) {
        return ((TextView) popup.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling the main looper makes sure work the click posted has run before the test checks.
     */
    private static void click(AlertDialog popup, int which) {
        popup.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Tries up to 200 times, 50 ms apart (about 10 seconds), idling the looper each round so
     * posted responses are delivered; on timeout it returns quietly and the caller's assertions
     * report the failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for a dialog that is not before (by identity), then returns the newest, so passing the
     * current latest dialog waits for the next one shown.
     */
    private static AlertDialog awaitPopupAfter(final Dialog before) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        return popup();
    }

    @Test
    public void offlineShowsConnectionErrorWhoseExitCloses() {
        TestApp.offline();
        start();
        assertEquals(text(R.string.connection_error), message(popup()));
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsignedShowsUnauthWhoseExitCloses() {
        start();
        assertEquals(text(R.string.unauth), message(popup()));
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsAcceptStoresTosAndAsksForStorage() throws Exception {
        // Calls the private tos step directly, so the terms popup appears without the earlier
        // checks.
        TestApp.call(start(), "tos");
        FrameLayout custom = popup().findViewById(R.id.custom);
        // The terms are a bundled HTML asset loaded into a WebView, the first child of the
        // dialog's custom frame.
        assertEquals("file:///android_asset/html/tos.html", shadowOf((WebView) custom.getChildAt(0)).getLastLoadedUrl());
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new Preference(activity).getTos());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 123 is the storage request code; the tests below feed it back through
        // onRequestPermissionsResult.
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void termsExitCloses() throws Exception {
        TestApp.call(start(), "tos");
        click(popup(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedTermsAreNotShownAgain() throws Exception {
        new Preference(RuntimeEnvironment.getApplication()).setTos(1);
        start();
        Dialog unauth = ShadowDialog.getLatestDialog();
        TestApp.call(activity, "tos");
        // The latest dialog is still the unauth one from start, so tos opened no popup of its own,
        // yet it still asked for storage.
        assertSame(unauth, ShadowDialog.getLatestDialog());
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void storageDeniedShowsErrorWithTryAgainAndExit() {
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; one denial among the two is
        // enough for the error popup.
        start().onRequestPermissionsResult(123, STORAGE, new int[] {0, -1});
        assertEquals(text(R.string.storage_error), message(popup()));
        // Try again asks for storage again and keeps the activity open.
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(123, STORAGE, new int[] {-1, -1});
        click(popup(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageGrantedFetchesConfigAndOpensGallery() throws Exception {
        // The server rereads this file on every request, so copying the sample in changes its
        // answer.
        Files.copy(Paths.get("stubs/server/config.json"), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
        start().onRequestPermissionsResult(123, STORAGE, new int[] {0, 0});
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        Preference preference = new Preference(activity);
        assertEquals("stand-in-app-id", preference.appid());
        assertEquals("stand-in-banner", preference.banner());
        assertEquals("stand-in-interstitial", preference.interstitial());
        assertEquals(3, preference.max());
        assertEquals(2, preference.select());
    }

    @Test
    public void configForUnknownPackageFailsAndTryAgainPostsAgain() throws Exception {
        // Only another package is listed, so ConfigServer answers {} for this app.
        Files.write(config.toPath(), "{\"another.package\": {\"appid\": \"x\"}}".getBytes("UTF-8"));
        TestApp.call(start(), "config");
        // The unauth popup from start is current, so this waits for the next one, the failure
        // popup.
        AlertDialog failed = awaitPopupAfter(ShadowDialog.getLatestDialog());
        assertEquals(text(R.string.preference_failed), message(failed));
        // Try again sends the request again, which fails the same way and shows a new popup.
        click(failed, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = awaitPopupAfter(failed);
        assertNotSame(failed, again);
        assertEquals(text(R.string.preference_failed), message(again));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", new Preference(activity).appid());
    }

    @Test
    public void configWithServerDownFails() throws Exception {
        // The port was free and is now closed, so nothing listens there, the connection is refused
        // and onError runs.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("androidnetworking.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        TestApp.call(start(), "config");
        assertEquals(text(R.string.preference_failed), message(awaitPopupAfter(ShadowDialog.getLatestDialog())));
        click(popup(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

}
