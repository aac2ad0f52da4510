/*
 * Prints, with no assertions, the launched activity's simple name, the newest dialog's message and
 * the text of each visible button. A launch that shows no dialog ends in a NullPointerException
 * when the message is read.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app in its host (mvn -B test -Dtest=Start): the manifest's launcher, then what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is the one the package manager resolves from the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("Started " + launcher.getSimpleName());
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Popup: " + ((TextView) popup.findViewById(android.R.id.message)).getText());
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = popup.getButton(which);
            // AlertDialog keeps all three buttons in its layout and hides the ones never given a
            // label, so only visibility tells which were set.
            if (button.getVisibility() == Button.VISIBLE) {
                System.out.println("Button: " + button.getText());
            }
        }
    }

}
