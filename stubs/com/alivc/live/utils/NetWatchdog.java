// Stand-in for the Alibaba live push SDK (com.alivc.live.utils.NetWatchdog), which no registry here serves: watches the device's connectivity broadcasts.
package com.alivc.live.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Tells its listener when the device's network changes to WiFi, to mobile data or to none.
 */
public class NetWatchdog {

    public interface NetChangeListener {
        void onChangeTo4G();

        void onChangeToWifi();

        void onNetDisconnected();
    }

    private static final int NONE = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    private final Context context;
    private NetChangeListener listener;
    private boolean watching = false;
    private int lastState = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                check();
            }
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (watching) {
            return;
        }
        watching = true;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (!watching) {
            return;
        }
        watching = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    /**
     * Reads the active network and reports it if it differs from the last one reported.
     */
    @SuppressWarnings("deprecation")
    private void check() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int state;
        if (info == null || !info.isConnected()) {
            state = NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = WIFI;
        } else {
            state = MOBILE;
        }
        if (state == lastState) {
            return;
        }
        lastState = state;
        if (listener == null) {
            return;
        }
        if (state == WIFI) {
            listener.onChangeToWifi();
        } else if (state == MOBILE) {
            listener.onChangeTo4G();
        } else {
            listener.onNetDisconnected();
        }
    }
}
