// Stand-in for the kr.co.richware library's Json: lenient org.json helpers.
package kr.co.richware.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    public static class Obj {

        /** The object that the text holds, or null when it is not a JSON object. */
        public static JSONObject create(String text) {
            if (text == null) {
                return null;
            }
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }

        /** The value under the key as text, or "" when the object or the key is missing. */
        public static String getString(JSONObject job, String key) {
            return job == null ? "" : job.optString(key, "");
        }
    }
}
