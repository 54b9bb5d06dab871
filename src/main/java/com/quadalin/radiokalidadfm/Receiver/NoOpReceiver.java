/*
 * A broadcast receiver whose onReceive ignores whatever intent it is given and has no side
 * effects.
 */
package com.quadalin.radiokalidadfm.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoOpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intentionally does nothing.
    }
}
