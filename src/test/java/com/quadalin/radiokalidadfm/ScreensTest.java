/*
 * Checks the two secondary screens. AboutActivity must show the station name, support email,
 * website and support phone from AppConfig, and its toolbar up icon must finish it. WebActivity
 * must load the URL from its "URL" extra with JavaScript enabled.
 */
package com.quadalin.radiokalidadfm;

import android.content.Intent;
import android.widget.TextView;

import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutShowsTheStationDetailsAndUpFinishesIt() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Views and expected AppConfig values are paired by index.
        int[] views = {R.id.company, R.id.email, R.id.website, R.id.contact};
        String[] values = {AppConfig.stationName, AppConfig.supportEmail, AppConfig.websiteUrl, AppConfig.supportPhone};
        for (int i = 0; i < views.length; i++) {
            assertEquals(values[i], ((TextView) about.findViewById(views[i])).getText().toString());
        }
        // Tapping the up icon must finish the activity.
        TestSupport.tapNavigationIcon(about.toolbar);
        assertTrue(about.isFinishing());
    }

    @Test
    public void webActivityLoadsTheGivenUrl() {
        // The intent is built the same way as the one the drawer's web items send from
        // MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", AppConfig.websiteUrl);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(AppConfig.websiteUrl, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
    }
}
