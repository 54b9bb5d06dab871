/*
 * Drives PlayerService directly under Robolectric, with MainActivity already open so its static
 * loading panel and play button exist. licenseStream() registers a fake stream with
 * ShadowMediaPlayer and a matching license. play() creates the service and sends PLAY without
 * running the main looper. The tests cover prepare, toggle, destroy, a stream error, a missing
 * license, the media-button receiver's handling of key events and ordered broadcasts, and the
 * manifest entry of NoOpReceiver.
 */
package com.quadalin.radiokalidadfm;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.Receiver.MediaButtonIntentReceiver;
import com.quadalin.radiokalidadfm.Receiver.NoOpReceiver;
import com.quadalin.radiokalidadfm.Receiver.license.LicenseInfo;
import com.quadalin.radiokalidadfm.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlayerService> controller;
    /**
     * Filled by the create listener in setUp when PlayerService builds its MediaPlayer.
     */
    private MediaPlayer player;
    private ShadowMediaPlayer shadowPlayer;

    @Before
    public void setUp() throws Exception {
        TestSupport.useLicenseServerStandIn();
        // Opening MainActivity gives showState views to update; the auto-play intent it queues is
        // then cleared.
        TestSupport.launchMain(null);
        shadowOf(app).clearStartedServices();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player = created;
            shadowPlayer = shadow;
        });
    }

    @After
    public void tearDown() {
        // Destroying the service resets PlayerService.instance and LicenseStore.activated for the
        // next test.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void licenseStream() {
        String url = "http://localhost/radio";
        // Registers the URL with a 60,000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 10));
        LicenseStore.license = new LicenseInfo("", "", "", "", "", AppConfig.licenseKey, "", url);
    }

    // Called straight, so that the main looper stays where it is while the stream prepares.
    private PlayerService play() {
        // create() runs onCreate, which sets PlayerService.instance.
        controller = Robolectric.buildService(PlayerService.class).create();
        controller.get().onStartCommand(new Intent("action.ACTION_PLAY"), 0, 1);
        return controller.get();
    }

    private int buttonIcon() {
        return shadowOf(MainActivity.playButton.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playStreamsTheLicensedUrlAndToggleTurnsItOffAndOn() {
        licenseStream();
        PlayerService service = play();
        assertSame(service, PlayerService.getInstance());
        // Still preparing: the loading panel is visible and activated is still false.
        assertEquals(View.VISIBLE, MainActivity.loadingLayout.getVisibility());
        assertFalse(LicenseStore.activated);

        // Advancing the main looper by the 10 ms preparation delay fires onPrepared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.GONE, MainActivity.loadingLayout.getVisibility());
        assertEquals(R.drawable.ic_pause_white_24dp, buttonIcon());
        assertTrue(LicenseStore.activated);
        assertTrue(player.isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's text is AppConfig.backgroundMessage.
        assertEquals(AppConfig.backgroundMessage, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The first toggle pauses and leaves the foreground; the second resumes with the pause
        // icon.
        service.onStartCommand(new Intent("action.ACTION_TOGGLE"), 0, 2);
        assertEquals(R.drawable.ic_play_white_24dp, buttonIcon());
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        service.onStartCommand(new Intent("action.ACTION_TOGGLE"), 0, 3);
        assertEquals(R.drawable.ic_pause_white_24dp, buttonIcon());
        assertTrue(player.isPlaying());

        controller.destroy();
        // Nulled so tearDown does not destroy the service a second time.
        controller = null;
        assertNull(PlayerService.getInstance());
        assertFalse(LicenseStore.activated);
    }

    @Test
    public void failedStreamHidesTheLoadingPanelAndShowsPlay() {
        licenseStream();
        play();
        // The error arrives before preparation completes, so activated was never set.
        shadowPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, MainActivity.loadingLayout.getVisibility());
        assertEquals(R.drawable.ic_play_white_24dp, buttonIcon());
        assertFalse(LicenseStore.activated);
    }

    @Test
    public void playWithoutLicenseStopsTheService() {
        // No licenseStream() call, so the license is null and play() stops the service.
        PlayerService service = play();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.ic_play_white_24dp, buttonIcon());
        assertEquals(View.GONE, MainActivity.loadingLayout.getVisibility());
        assertFalse(LicenseStore.activated);
    }

    @Test
    public void mediaButtonTogglesTheRunningServiceAndEndsTheBroadcast() {
        List<Intent> reachedLater = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority -1 puts this receiver after MediaButtonIntentReceiver; the list stays empty
        // only if that receiver ends the ordered broadcast every time.
        filter.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reachedLater.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);

        sendMediaButton(KeyEvent.ACTION_DOWN);
        // With no running service, a key press starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        controller = Robolectric.buildService(PlayerService.class).create();
        sendMediaButton(KeyEvent.ACTION_UP);
        // Only ACTION_DOWN toggles; ACTION_UP is ignored.
        assertNull(shadowOf(app).getNextStartedService());
        sendMediaButton(KeyEvent.ACTION_DOWN);
        Intent toggle = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), toggle.getComponent().getClassName());
        assertEquals("action.ACTION_TOGGLE", toggle.getAction());
        assertTrue(reachedLater.isEmpty());

        // Intents other than ACTION_MEDIA_BUTTON start nothing.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void sendMediaButton(int keyAction) {
        // An ordered broadcast lets priority and aborting apply; idling the looper delivers it.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noOpReceiverIsRegisteredAndDoesNothing() throws Exception {
        // NoOpReceiver must be declared in the manifest.
        assertNotNull(app.getPackageManager().getReceiverInfo(new ComponentName(app, NoOpReceiver.class), 0));
        new NoOpReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
