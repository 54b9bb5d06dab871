/*
 * Checks the license check that MainActivity runs at start-up against the local license server. A
 * refusal shows a dialog titled error_unauth_access whose message includes AppConfig.purchaseCode.
 * An unreachable server shows nothing. In both cases LicenseStore.license stays null.
 * NetworkHelper.fetchUrl is also checked: it returns the response body for status 200 and null
 * otherwise.
 */
package com.quadalin.radiokalidadfm;

import android.app.Dialog;
import android.widget.TextView;

import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.Receiver.license.NetworkHelper;
import com.quadalin.radiokalidadfm.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useLicenseServerStandIn();
    }

    @Test
    public void checkAtStartShowsTheServersRefusal() throws Exception {
        MainActivity activity = TestSupport.launchMain(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_unauth_access),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(AppConfig.purchaseCode));
        assertNull(LicenseStore.license);
    }

    @Test
    public void unreachableServerShowsNothing() throws Exception {
        // Port 0 makes the system pick a free port. Closing the socket right away leaves an
        // address with nothing listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.licenseServerUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        TestSupport.launchMain(null);

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(LicenseStore.license);
    }

    @Test
    public void fetchUrlGivesTheBodyOnlyOnStatus200() {
        String body = NetworkHelper.fetchUrl(AppConfig.licenseServerUrl + "/api/api.php?product_key=abc");
        // The local server answers product_key with a JSON object whose "quadalin" array echoes
        // the key, here "abc".
        assertTrue(body, body.startsWith("{\"quadalin\":[") && body.contains("abc"));
        // An unknown path gives a status other than 200, so fetchUrl yields null.
        assertNull(NetworkHelper.fetchUrl(AppConfig.licenseServerUrl + "/missing"));
    }
}
