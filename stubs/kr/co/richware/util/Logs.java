// Stand-in for the kr.co.richware library's Logs: tagged log lines to android.util.Log.
package kr.co.richware.util;

import android.util.Log;

public class Logs {

    private static final String TAG = "Logs";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
