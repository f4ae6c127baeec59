/*
 * On each broadcast it receives, restarts NeverendingGetLocationService if UserAccountManager
 * holds an account.
 */
package com.cyvelio.android._receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvelio.android._services.NeverendingGetLocationService;
import com.cyvelio.android.account.UserAccountManager;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("FLIRT_AR333", "OnBootCompleted - On Receive");

        //if user is logged in, and on reboot, restart the service
        if (UserAccountManager.getInstance().getAccount() != null) {
            Intent startLocationService = new Intent(context, NeverendingGetLocationService.class);
            // Stopping first tears down any running instance, so the start that follows creates
            // the service anew.
            context.stopService(startLocationService);
            context.startService(startLocationService);
        }
    }
}
