/*
 * Exercises the Api against the ShopServer from Shop.server(). It covers account join and login,
 * the session cookie kept through SPUtil, push-token calls, and the web screen's startup requests
 * and cookie setup. Each test starts logged out, with a per-run user id and device id.
 */
package com.cyvavia.sansingak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;

import com.cyvavia.sansingak.base.BaseApplication;
import com.cyvavia.sansingak.common.api.Api;
import com.cyvavia.sansingak.common.api.GHHandler;
import com.cyvavia.sansingak.util.SPUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import standin.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ShopServer shop;
    private BaseApplication app;
    private Api api;
    /**
     * nanoTime makes the id, and the e-mail built from it, new on each run, which the join-once
     * checks depend on.
     */
    private final String id = "m" + System.nanoTime();
    private final String email = id + "@mail.example";

    @Before
    public void setUp() throws Exception {
        shop = Shop.server();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The CONNECT request is expected to carry this device id as userID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + id);
        // Starts each test from a logged-out store.
        SPUtil.getInstance().logOut(app);
        app.setApi(app);
        api = app.getApi();
    }

    private Shop.Recorder<JSONArray> call(ApiCall call) {
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        // The assertion requires the handler to have finished by the time execute returns.
        call.make(handler).execute();
        assertTrue(handler.done);
        return handler;
    }

    private interface ApiCall {
        com.cyvavia.sansingak.common.api.GHClient make(GHHandler<?> handler);
    }

    private Shop.Recorder<JSONArray> join(String password, String passwordAgain) {
        return call(h -> api.userJoin(id, password, passwordAgain, "Hong", "hong", email, "1", "key", "010", h));
    }

    @Test
    public void joinAndLoginKeepTheSessionCookieForTheNextCalls() throws Exception {
        // Join order matters: mismatched passwords fail, the first real join succeeds and echoes
        // the e-mail, and a repeat join with the same id fails.
        assertEquals("passwords differ", join("pw1", "pw2").error);
        Shop.Recorder<JSONArray> joined = join("pw1", "pw1");
        assertNull(joined.error);
        assertEquals(email, joined.entity.getJSONObject(0).getString("mb_email"));
        assertEquals("id taken: " + id, join("pw1", "pw1").error);

        // Logging in alone does not authorize later calls; getUserInfo still reports that login is
        // required until the cookie is stored.
        assertEquals("wrong id or password", call(h -> api.userLogin(id, "bad", "1", "key", h)).error);
        Shop.Recorder<JSONArray> login = call(h -> api.userLogin(id, "pw1", "1", "key", h));
        assertEquals(id, login.data.getString("mb_id"));
        assertEquals("login required", call(h -> api.getUserInfo(id, h)).error);

        // the app keeps the session as SPUtil stores it; a new process reads it back from the store
        Cookie[] cookies = (Cookie[]) login.bean.get(GHHandler.COOKIES);
        // The round trip through a fresh SPUtil checks that the cookie's name, value, domain and
        // path all survive storage.
        SPUtil.getInstance().setCookie(app, cookies);
        Cookie stored = new SPUtil().getCookie(app)[0];
        assertEquals(ShopServer.COOKIE_NAME, stored.getName());
        assertEquals(cookies[0].getValue(), stored.getValue());
        assertEquals(cookies[0].getDomain(), stored.getDomain());
        assertEquals(cookies[0].getPath(), stored.getPath());

        // With the stored cookie, user info, the push setting and password lookup succeed, while
        // an unknown e-mail still fails.
        assertEquals("Hong", call(h -> api.getUserInfo(id, h)).data.getString("mb_name"));
        assertEquals("N", call(h -> api.settingPush(id, "N", h)).data.getString("mb_8"));
        assertEquals(id, call(h -> api.findPassowrd(email, h)).data.getString("mb_id"));
        assertEquals("no member with e-mail nobody@mail.example", call(h -> api.findPassowrd("nobody@mail.example", h)).error);
    }

    @Test
    public void pushCallsReachTheServerWithTheDeviceAndToken() throws Exception {
        // The token is read before the call so the test can compare it with what the server
        // recorded.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNull(call(h -> api.registerToken(id, "login", h)).error);
        // last takes the newest record for a path.
        Map<String, String> sent = last(ShopServer.PUSH_LOGIN);
        assertEquals(id, sent.get("userID"));
        assertEquals(token, sent.get("token"));
        assertEquals("1", sent.get("storeNumber"));
        assertEquals("login", sent.get("type"));
    }

    @Test
    public void webScreenStartSendsConnectAndPushRegistrationAndSetsTheWebCookies() throws Exception {
        // A logged-in user and session cookie are stored first, so the web screen should start in
        // the member state.
        SPUtil.getInstance().setUserInfo(app, new JSONObject().put("mb_id", id),
                new Cookie[]{new Cookie("shop.example", ShopServer.COOKIE_NAME, "s-" + id, "/", null, false)});
        SPUtil.getInstance().setId(app, id);
        // Clearing the log and counting CONNECT records before launch lets the checks count only
        // what this launch sends.
        ShadowLog.clear();
        int connects = shop.records(ShopServer.CONNECT).size();

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("webUrl", "http://shop.example")).setup().get();
        // Waits for the two inviteAPI log lines before checking the server records.
        Shop.await(() -> ShadowLog.getLogsForTag("inviteAPI").size() == 2);

        // Expects exactly one connect per launch. The first log line carries the response data,
        // the mypage button shows for a member, and the web cookie matches the stored one.
        assertEquals(connects + 1, shop.records(ShopServer.CONNECT).size());
        assertEquals("device-" + id, last(ShopServer.CONNECT).get("userID"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), last(ShopServer.PUSH_REGISTER).get("token"));
        assertTrue(ShadowLog.getLogsForTag("inviteAPI").get(0).msg.startsWith("responseData:{"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnMypage).getVisibility());
        assertEquals(ShopServer.COOKIE_NAME + "=s-" + id, CookieManager.getInstance().getCookie("shop.example"));
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> records = shop.records(path);
        return records.get(records.size() - 1);
    }
}
