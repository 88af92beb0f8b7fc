// Stand-in for the ra.genius.net library's IHttpHandler: one link of the handler chain; null stops the chain.
package ra.genius.net.http.handler;

import ra.genius.net.GBean;

public interface IHttpHandler {

    GBean handle(GBean bean);
}
