/*
 * A broadcast receiver that, on each broadcast, gets the connectivity system service and reads the
 * EXTRA_NO_CONNECTIVITY flag from the intent, defaulting to false when the extra is absent.
 */
package com.talrorel.student.xxjx.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean noConnectivity =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }
}
