// Stand-in for the ra.genius.net library's GHttpClient: the POST sibling of GHttpClientGet, with the same members
// and behaviour; a File parameter makes the request multipart.
package ra.genius.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import ra.genius.net.GBean;
import ra.genius.net.GLog;
import ra.genius.net.IExecute;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

public class GHttpClient implements IExecute {

    private final ArrayList<GParam> mParamList = new ArrayList<>();
    private final ArrayList<IHttpHandler> mHandlerList = new ArrayList<>();
    private final AtomicBoolean isCancelled = new AtomicBoolean(false);
    private final Handler mHandler;

    private PostMethod mMethod = null;
    private HttpState mState = null;
    private IHttpDecoder mDecoder = null;
    private boolean isMultiPart = false;
    private boolean isAsync = false;
    private String mCharset = "UTF-8";
    private String mUri = "";
    private int mTimeout = 30 * 1000;
    private int mConnectionTimeout = 30 * 1000;

    public GHttpClient(boolean async) {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        async(async);
    }

    public GHttpClient() {
        this(false);
    }

    @Override
    public void execute() {
        if ("".equals(mUri) || mDecoder == null || mTimeout < 0) {
            GLog.e("URI, DECODER or timeout is not set: " + mUri);
            return;
        }
        GBean bean;
        try {
            HttpClient client = new HttpClient();
            client.getHttpConnectionManager().getParams().setSoTimeout(mTimeout);
            client.getHttpConnectionManager().getParams().setConnectionTimeout(mConnectionTimeout);
            if (mState != null) {
                client.setState(mState);
            }
            mMethod = new PostMethod(mUri);
            mMethod.getParams().setContentCharset(mCharset);
            if (isMultiPart) {
                Part[] parts = new Part[mParamList.size()];
                for (int i = 0; i < parts.length; i++) {
                    GParam p = mParamList.get(i);
                    parts[i] = p.getValue() instanceof File
                            ? new FilePart(p.getName(), (File) p.getValue())
                            : new StringPart(p.getName(), (String) p.getValue(), mCharset);
                }
                mMethod.setRequestEntity(new MultipartRequestEntity(parts, mMethod.getParams()));
            } else {
                for (GParam p : mParamList) {
                    mMethod.addParameter(p.getName(), (String) p.getValue());
                }
            }

            int status = client.executeMethod(mMethod);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream in = mMethod.getResponseBodyAsStream();
            byte[] chunk = new byte[1024];
            for (int n; in != null && (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            String body = new String(buffer.toByteArray(), mCharset);

            if (status == 200) {
                bean = mDecoder.decode(body, client.getState().getCookies());
            } else {
                bean = new GBean().put("HTTP_STATUS_ERROR_MESSAGE", body);
                GLog.trace("ERROR : " + body);
            }
            if (bean == null) {
                bean = new GBean();
            }
            bean.putHttpStatus(status);
        } catch (Exception e) {
            if (isCancelled.get()) {
                GLog.i("HTTP call cancelled by the user.");
                return;
            }
            GLog.trace("HTTP call failed", e);
            bean = new GBean().putException(e);
        } finally {
            if (mMethod != null) {
                mMethod.releaseConnection();
            }
        }

        final GBean result = bean;
        if (isAsync) {
            mHandler.post(() -> executeHandler(result));
        } else {
            executeHandler(result);
        }
    }

    @Override
    public void cancel() {
        if (mMethod != null && isCancelled.compareAndSet(false, true)) {
            mMethod.abort();
        }
    }

    @Override
    public void async(boolean async) {
        isAsync = async;
    }

    public GHttpClient setUri(String uri) {
        mUri = uri;
        return this;
    }

    public GHttpClient setTimeout(int milliseconds) {
        mTimeout = milliseconds;
        return this;
    }

    public GHttpClient setConnectionTimeout(int milliseconds) {
        mConnectionTimeout = milliseconds;
        return this;
    }

    public GHttpClient addParameter(String name, Object obj) {
        GParam p = new GParam();
        if (obj instanceof File) {
            isMultiPart = true;
            p.set(name, obj);
        } else {
            p.set(name, String.valueOf(obj));
        }
        mParamList.add(p);
        return this;
    }

    public GHttpClient addCookie(Cookie cookie) {
        return addCookies(cookie);
    }

    public GHttpClient addCookies(Cookie... cookies) {
        if (mState == null) {
            mState = new HttpState();
        }
        mState.addCookies(cookies);
        return this;
    }

    public GHttpClient addHandler(IHttpHandler handler) {
        mHandlerList.add(handler);
        return this;
    }

    public GHttpClient setDecoder(IHttpDecoder decoder) {
        mDecoder = decoder;
        return this;
    }

    private void executeHandler(GBean bean) {
        for (int i = 0; i < mHandlerList.size() && bean != null; i++) {
            bean = mHandlerList.get(i).handle(bean);
        }
    }
}
