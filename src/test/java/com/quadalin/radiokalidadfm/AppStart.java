/*
 * Starts the app in Robolectric the way the launcher would, using the package's launch intent and
 * the local license server. It then prints the toolbar title, the greeting, the play button text,
 * and the title and message of any dialog the start produced.
 */
package com.quadalin.radiokalidadfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadalin.llatafm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric, its host here, as Android would start it from the
 * launcher, against the licence-server stand-in in stubs/, and prints what the screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.useLicenseServerStandIn();
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch intent to the activity the manifest marks as
        // launcher. The class is loaded by that name, so the run follows the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits for the license check queued during start-up, so that any refusal dialog exists
        // before printing.
        TestSupport.finishLicenseCheck();

        System.out.println("Launcher activity: " + launcher.getName());
        // The cast assumes the launcher is MainActivity; with any other launcher it throws
        // ClassCastException.
        System.out.println("Toolbar title:     " + ((MainActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Greeting:          " + ((TextView) activity.findViewById(R.id.title_welcome)).getText());
        System.out.println("Play button:       " + ((Button) activity.findViewById(R.id.play)).getText());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No dialog exists when the license check showed nothing, as happens when the server
        // cannot be reached.
        if (dialog != null) {
            System.out.println("Dialog title:      " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
            System.out.println("Dialog message:    " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }
}
