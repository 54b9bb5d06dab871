/*
 * Plays an internet radio stream from the URL of the license held in LicenseStore, controlled only
 * through start intents. onStartCommand sends PLAY to play(), which builds a fresh MediaPlayer and
 * prepares it asynchronously. It sends TOGGLE to toggle(), which pauses or resumes the existing
 * player, or falls back to play() when none exists. The service enters the foreground with a
 * notification while sound plays and leaves it on pause. It shares static state with other code:
 * instance lives from onCreate to onDestroy, and LicenseStore.activated turns true once a stream
 * is prepared and false on destroy.
 */
package com.quadalin.radiokalidadfm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.quadalin.llatafm.R;
import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.config.AppConfig;

/**
 * Streams the licensed radio URL. Driven by the start intents action.ACTION_PLAY and
 * action.ACTION_TOGGLE; shows its state on MainActivity's static views when they exist.
 */
public class PlayerService extends Service {

    /**
     * Notification channel id, used both to create the channel on API 26+ and to build the
     * notification.
     */
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static handle so other code can reach the running service without binding; null before
     * onCreate and after onDestroy.
     */
    private static PlayerService instance;
    private MediaPlayer mediaPlayer;

    public static PlayerService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as carrying no action.
        String action = intent != null ? intent.getAction() : null;
        // Any other or missing action does nothing and just returns.
        if ("action.ACTION_PLAY".equals(action)) {
            play();
        } else if ("action.ACTION_TOGGLE".equals(action)) {
            toggle();
        }
        // If the process is killed, the system does not recreate the service until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    private void play() {
        // Releasing first means a repeated PLAY never leaves an earlier player streaming alongside
        // the new one.
        releasePlayer();
        // Without a license, hide the loading panel, show the play icon and stop the service.
        if (LicenseStore.license == null) {
            showState(false, R.drawable.ic_play_white_24dp);
            stopSelf();
            return;
        }
        mediaPlayer = new MediaPlayer();
        // Preparation finishes here, asynchronously; only then does sound start, activated becomes
        // true and the service goes foreground.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                LicenseStore.activated = true;
                showState(false, R.drawable.ic_pause_white_24dp);
                startForeground(NOTIFICATION_ID, buildNotification());
            }
        });
        // Returning true marks the error as handled; activated is left as it was.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                releasePlayer();
                showState(false, R.drawable.ic_play_white_24dp);
                return true;
            }
        });
        try {
            // setDataSource and prepareAsync can throw, for example on a malformed URL; the catch
            // below resets the player and the UI.
            mediaPlayer.setDataSource(LicenseStore.license.getUrlRadio());
            mediaPlayer.prepareAsync();
            // The loading panel appears only after prepareAsync returns normally; onPrepared or
            // onError hides it again.
            showState(true, R.drawable.ic_pause_white_24dp);
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            showState(false, R.drawable.ic_play_white_24dp);
        }
    }

    /**
     * Null player means a fresh PLAY; a playing player is paused; anything else is started again.
     */
    private void toggle() {
        if (mediaPlayer == null) {
            play();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Passing true also removes the notification.
            stopForeground(true);
            showState(false, R.drawable.ic_play_white_24dp);
        } else {
            mediaPlayer.start();
            startForeground(NOTIFICATION_ID, buildNotification());
            showState(false, R.drawable.ic_pause_white_24dp);
        }
    }

    private Notification buildNotification() {
        // On API 26+ the channel must exist before a notification is posted; creating an existing
        // channel again leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(AppConfig.backgroundMessage)
                .build();
    }

    // The main screen's views are static and null until a MainActivity has been created.
    private void showState(boolean loading, int icon) {
        // true maps to VISIBLE and false to GONE.
        if (MainActivity.loadingLayout != null) {
            MainActivity.loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (MainActivity.playButton != null) {
            MainActivity.playButton.setBackgroundResource(icon);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Nulling the field lets toggle() see that no player exists and run a fresh play().
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing activated makes the next tap on the main screen's play button send PLAY rather
        // than TOGGLE, as MainActivityTest shows.
        releasePlayer();
        instance = null;
        LicenseStore.activated = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven by start intents alone.
        return null;
    }
}
