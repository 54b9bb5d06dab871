/*
 * Exercises MainActivity under Robolectric with the local license server. launch() opens the
 * screen, drops the start-up dialog and auto-play intent, and records drawer state changes.
 * select() taps a navigation item and returns the activity it started. The tests cover the
 * launcher entry and views, the hour-based greeting, each drawer item's intent and its effect on
 * the drawer, the share chooser, the license gate on the play button, and auto-play before
 * activation.
 */
package com.quadalin.radiokalidadfm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.Receiver.license.LicenseInfo;
import com.quadalin.radiokalidadfm.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Every drawer state change seen after launch. A single STATE_SETTLING means one open or close
     * animation began; an empty list means the drawer was not touched.
     */
    private final List<Integer> drawerStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.useLicenseServerStandIn();
    }

    private MainActivity launch(Intent intent) throws Exception {
        activity = TestSupport.launchMain(intent);
        // Drop the licence refusal and the auto-play intent of the start.
        ShadowDialog.reset();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).getNextStartedService();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The listener is added after start-up, so changes during launch are not recorded.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        return activity;
    }

    // Taps a drawer item the way the NavigationView hands it to its listener.
    private Intent select(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Null when the item starts no activity, as with the home item.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenOpensFromLauncherWithItsViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        launch(launcher);

        for (int id : new int[] {R.id.toolbar, R.id.image, R.id.play, R.id.rl_loading, R.id.compartir_app}) {
            assertNotNull(activity.findViewById(id));
        }
        // The main screen's live view loads the bundled asset live.html.
        assertEquals("file:///android_asset/live.html", shadowOf(activity.liveWebView).getLastLoadedUrl());
        assertFalse(((TextView) activity.findViewById(R.id.title_welcome)).getText().toString().isEmpty());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_menu1, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // Tapping the toolbar's menu icon starts the drawer moving, which shows as one SETTLING
        // state.
        TestSupport.tapNavigationIcon(toolbar);
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);
    }

    @Test
    public void greetingFollowsTheHourOfDay() throws Exception {
        launch(null);
        // getGreeting is private, so it is reached by reflection.
        Method getGreeting = MainActivity.class.getDeclaredMethod("getGreeting");
        getGreeting.setAccessible(true);
        // Both ends of each range are tested: 0–5 night, 6–11 morning, 12–15 afternoon, 16–19
        // evening, 20–23 night.
        int[] hours = {0, 5, 6, 11, 12, 15, 16, 19, 20, 23};
        int[] greetings = {R.string.title_good_night, R.string.title_good_night,
                R.string.title_good_morning, R.string.title_good_morning,
                R.string.title_good_afternoon, R.string.title_good_afternoon,
                R.string.title_good_evening, R.string.title_good_evening,
                R.string.title_good_night, R.string.title_good_night};
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int i = 0; i < hours.length; i++) {
                int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // The offset turns the current UTC hour into the wanted local hour. For example,
                // with UTC hour 14 and target 6, the offset is (6-14)*3600000 = -28,800,000 ms.
                TimeZone.setDefault(new SimpleTimeZone((hours[i] - utcHour) * 3600000, "hour" + hours[i]));
                assertEquals("hour " + hours[i], activity.getString(greetings[i]), getGreeting.invoke(activity));
            }
        } finally {
            // Restores the default zone so that later tests see the real one.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void homeClosesTheDrawer() throws Exception {
        launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens without animation, so the drawer is already open and closing it is the only change
        // recorded.
        drawer.openDrawer(GravityCompat.START, false);
        assertNull(select(R.id.nav_home));
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);
    }

    @Test
    public void facebookOpensTheAppOrThePage() throws Exception {
        launch(null);
        String page = "https://www.facebook.com/" + AppConfig.appName;
        // With no Facebook app installed, the plain https page is opened.
        assertEquals(page, select(R.id.nav_facebook).getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/" + AppConfig.appName, select(R.id.nav_facebook).getDataString());

        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Intent intent = select(R.id.nav_facebook);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb://facewebmodal/f?href=" + page, intent.getDataString());
    }

    @Test
    public void webItemsOpenWebActivityWithTheirUrl() throws Exception {
        launch(null);
        // Items and expected URLs are paired by index.
        int[] items = {R.id.nav_instagram, R.id.nav_twitter, R.id.nav_web};
        String[] urls = {AppConfig.instagramUrl, AppConfig.twitterUrl, AppConfig.websiteUrl};
        for (int i = 0; i < items.length; i++) {
            Intent intent = select(items[i]);
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("URL"));
        }
    }

    @Test
    public void whatsappAndCallOpenTheirAppsAndKeepTheDrawerOpen() throws Exception {
        launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        Intent whatsapp = select(R.id.drawer_whatssap);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The WhatsApp link is built from the what_numero and mensaje_what strings.
        assertEquals("https://wa.me/" + activity.getString(R.string.what_numero) + "?text="
                + activity.getString(R.string.mensaje_what), whatsapp.getDataString());

        Intent call = select(R.id.drawer_call);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:" + activity.getString(R.string.play_telf_call), call.getDataString());

        // Unlike home, these two items leave the drawer open and unchanged.
        assertTrue(drawerStates.isEmpty());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aboutOpensAboutActivity() throws Exception {
        launch(null);
        assertEquals(AboutActivity.class.getName(), select(R.id.nav_abo).getComponent().getClassName());
    }

    @Test
    public void drawerAndToolbarShareTheStoreLink() throws Exception {
        launch(null);
        // The toolbar's share view and the drawer's share item must produce identical choosers.
        activity.findViewById(R.id.compartir_app).performClick();
        Intent fromToolbar = shadowOf(activity).getNextStartedActivity();
        Intent fromDrawer = select(R.id.mShare);
        // The shared text is text_compartir, a space, then the Play Store link for this package.
        String text = activity.getString(R.string.text_compartir)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        for (Intent chooser : new Intent[] {fromToolbar, fromDrawer}) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void playButtonNeedsTheConfiguredLicenseKey() throws Exception {
        launch(null);
        View play = activity.findViewById(R.id.play);

        // Taps with no license and then with a wrong key each show the refusal dialog and start no
        // service.
        play.performClick();
        assertUnauthorizedDialog();
        LicenseStore.license = new LicenseInfo("", "", "", "", "", "another key", "", "");
        play.performClick();
        assertUnauthorizedDialog();
        assertNull(shadowOf(activity).getNextStartedService());

        // With the configured key, the service action depends on activated: false sends PLAY, true
        // sends TOGGLE.
        LicenseStore.license = new LicenseInfo("", "", "", "", "", AppConfig.licenseKey, "", "");
        play.performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(activity).getNextStartedService().getAction());
        LicenseStore.activated = true;
        play.performClick();
        Intent toggle = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerService.class.getName(), toggle.getComponent().getClassName());
        assertEquals("action.ACTION_TOGGLE", toggle.getAction());
    }

    /**
     * The refusal dialog has a fixed "Product Key" message and a single OK button, and cannot be
     * cancelled. Dismissing and resetting it makes the next check see only a newly shown dialog.
     */
    private void assertUnauthorizedDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_unauth_access),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Product Key", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.ok),
                ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        ShadowDialog.reset();
    }

    @Test
    public void autoPlayStartsOnlyBeforeActivation() throws Exception {
        // This test calls launchMain directly instead of launch(), so the auto-play intent is
        // kept.
        activity = TestSupport.launchMain(null);
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("action.ACTION_PLAY", play.getAction());

        LicenseStore.activated = true;
        // Once activated is true, a fresh launch starts no service.
        activity = TestSupport.launchMain(null);
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
