/*
 * Turns media-button broadcasts into a toggle request sent to PlayerService, but only while that
 * service has an instance. The broadcast is then aborted.
 */
package com.quadalin.radiokalidadfm.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quadalin.radiokalidadfm.PlayerService;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Received!", Toast.LENGTH_SHORT).show();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }

            // Only the key-down half of a press counts, so the matching key-up does not toggle a
            // second time.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && PlayerService.getInstance() != null) {
                Intent i = new Intent(context, PlayerService.class);
                i.setAction("action.ACTION_TOGGLE");
                context.startService(i);
            }

            // Stops lower-priority receivers of the ordered broadcast. This also happens when no
            // toggle was sent.
            abortBroadcast();
        }
    }
}
