// Stand-in for the ra.genius.net library's IHttpDecoder: turns a 200 answer's body into a GBean.
package ra.genius.net.http.codec;

import org.apache.commons.httpclient.Cookie;

import ra.genius.net.GBean;

public interface IHttpDecoder {

    GBean decode(String body, Cookie[] cookies);
}
