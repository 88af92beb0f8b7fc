/*
 * Reports connectivity as a string code for the active network.
 */
package com.cyvavia.sansingak.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 상태: "-1" 연결 없음, 그 밖에는 연결된 네트워크 종류 (ConnectivityManager.TYPE_*)
 */
public class NetworkUtil {

    public static final String NOT_CONNECTED = "-1";

    public static String getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is not connected all give
        // NOT_CONNECTED. Otherwise the type number is returned as text; for example, TYPE_WIFI
        // gives "1".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NOT_CONNECTED;
        }
        return String.valueOf(info.getType());
    }
}
