// Stand-in for the ra.genius.net library's GBean: the result bag that an HTTP call hands down its handler chain.
package ra.genius.net;

import java.util.HashMap;
import java.util.Map;

public class GBean {

    public static final String HTTP_STATUS = "HTTP_STATUS";
    public static final String EXCEPTION = "EXCEPTION";

    private final Map<String, Object> values = new HashMap<>();

    public GBean put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public GBean putHttpStatus(int status) {
        return put(HTTP_STATUS, status);
    }

    /** The HTTP status of the answer, or -1 when none came. */
    public int getHttpStatus() {
        Object status = values.get(HTTP_STATUS);
        return status == null ? -1 : (Integer) status;
    }

    public GBean putException(Exception e) {
        return put(EXCEPTION, e);
    }

    public Exception getException() {
        return (Exception) values.get(EXCEPTION);
    }
}
