// Stand-in for the kr.co.richware library's Valid: emptiness checks.
package kr.co.richware.util;

import org.json.JSONObject;

public class Valid {

    public static boolean empty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean empty(JSONObject value) {
        return value == null || value.length() == 0;
    }
}
