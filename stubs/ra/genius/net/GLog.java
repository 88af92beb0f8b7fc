// Stand-in for the ra.genius.net library's GLog: its log lines go to android.util.Log.
package ra.genius.net;

import android.util.Log;

public class GLog {

    private static final String TAG = "GLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void trace(String msg) {
        Log.w(TAG, msg);
    }

    public static void trace(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
