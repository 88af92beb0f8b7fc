/*
 * Builds HTTP requests but does not run them. Each method makes a GHClient for the stored context
 * and sets its endpoint through setUri, which also adds saved cookies and a handler that drops
 * cancelled responses. It then adds form parameters and registers the caller's handler as both
 * decoder and response handler. The client is returned so the caller can add progress and call
 * execute. The join, password, user-info and setting calls also attach the cookie held by the
 * application's UserManager. The push calls read the current Firebase token.
 */
package com.cyvavia.sansingak.common.api;

import android.content.Context;
import android.provider.Settings;

import com.cyvavia.sansingak.base.BaseApplication;
import com.cyvavia.sansingak.common.ServerConstants;
import com.cyvavia.sansingak.manager.UserManager;
import com.cyvavia.sansingak.util.SPUtil;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * API
 */
public class Api {

    private Context context;
    private UserManager userManager;

    /**
     * The context is used for every GHClient, for the Android ID lookup and for the application
     * cast.
     */
    public Api(Context context, UserManager userManager) {
        this.context = context;
        this.userManager = userManager;
    }



    /**
     * 사용자 로그인
     */
    public GHClient userLogin(String mb_id, String userPW,String storeType,String registrationKey, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        // setUri has to come before the parameters because it resets the logged URL to the
        // endpoint plus "?", which discards anything appended earlier.
        client.setUri(ServerConstants.API_USER_LOGIN);
        client.addParameter("mb_id", mb_id);
        // Because the key contains "password", GHClient writes "****" in its log copy but passes
        // the real value on.
        client.addParameter("mb_password", userPW);
        client.addParameter("storeType", storeType);
        client.addParameter("registrationKey", registrationKey);
        client.setDecoder(handler);
        // The caller's handler is added after the cancel check that setUri installed.
        client.addHandler(handler);
        return client;
    }

    /**
     * 앱 구동 데이터 전송 -오늘 접속 통계
     */
    public GHClient sendTodayConnect(GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.API_APP_CONNECT);
        // Unlike the register methods, this call sends an empty string as the token and does not
        // read Firebase.
        String registrationKey= "";

        // The Android ID identifies the device, not a member, so the same device always reports
        // the same userID.
        String userID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

        client.addParameter("userID", userID);
        client.addParameter("token", registrationKey);
        client.addParameter("storeNumber", ServerConstants.STORE_TYPE);

        client.setDecoder(handler);
        client.addHandler(handler);


        return client;
    }


    /**
     * 푸시 등록
     */
    public GHClient register(GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.PUSH_REGISTER);
        // The token can be null before Firebase has issued one, and a null value matches none of
        // GHClient's type branches, so it is not logged.
        String registrationKey= FirebaseInstanceId.getInstance().getToken();
        // The key is saved before the request runs, so it is stored even if the request later
        // fails.
        SPUtil.getInstance().setRegistPushKey(context, registrationKey);

        String userID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

        client.addParameter("userID", userID);
        client.addParameter("token", registrationKey);
        client.addParameter("storeNumber", ServerConstants.STORE_TYPE);

        client.setDecoder(handler);
        client.addHandler(handler);


        return client;
    }
    /**
     * 푸시 등록
     */
    public GHClient registerToken(String userID,String type, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        // Unlike register, userID comes from the caller, the token is not saved, and the endpoint
        // path hangs directly off the host.
        client.setUri(ServerConstants.PUSH_LOGIN);

        String registrationKey= FirebaseInstanceId.getInstance().getToken();

        client.addParameter("userID", userID);
        client.addParameter("token", registrationKey);
        client.addParameter("storeNumber", ServerConstants.STORE_TYPE);
        client.addParameter("type", type);

        client.setDecoder(handler);
        client.addHandler(handler);


        return client;
    }

    /**
     * 사용자 회원 가입
     */
    public GHClient userJoin(String mb_id, String mb_password,String mb_password_re,String mb_name,String mb_nick,String mb_email,String storeType,String registrationKey,String mb_hp, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.API_USER_JOIN);
        // This cast throws ClassCastException unless the application class is BaseApplication.
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        client.addCookies(app.getUserManager().getCookie());

        client.addParameter("mb_id", mb_id);
        client.addParameter("mb_password", mb_password);
        client.addParameter("mb_password_re", mb_password_re);
        client.addParameter("mb_name", mb_name);
        client.addParameter("mb_nick", mb_nick);
        client.addParameter("mb_email", mb_email);
        // The store type and push key travel in the generic mb_9 and mb_10 fields.
        client.addParameter("mb_9", storeType);
        client.addParameter("mb_10", registrationKey);
        client.addParameter("mb_hp", mb_hp);

        client.setDecoder(handler);
        client.addHandler(handler);

        return client;
    }

    /**
     * 비번 찾기
     */
    public GHClient findPassowrd(String mb_id, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.API_USER_FIND_PASSWORD);
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        client.addCookies(app.getUserManager().getCookie());

        // The argument is named mb_id but is sent under the mb_email key.
        client.addParameter("mb_email", mb_id);
        client.setDecoder(handler);
        client.addHandler(handler);

        return client;
    }


    //정보 유저
    public GHClient getUserInfo(String mb_id, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.API_USER_FIND_GET_USER_INFO);
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        client.addCookies(app.getUserManager().getCookie());

        client.addParameter("mb_id", mb_id);
        client.setDecoder(handler);
        client.addHandler(handler);

        return client;
    }

    //푸시 설정
    public GHClient settingPush(String mb_id,String mb_8, GHHandler<?> handler) {
        GHClient client = new GHClient(context);
        client.setUri(ServerConstants.API_USER_FIND_SETTING);
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        client.addCookies(app.getUserManager().getCookie());

        client.addParameter("mb_id", mb_id);
        // mb_8 is passed through unchanged from the caller.
        client.addParameter("mb_8", mb_8);
        client.setDecoder(handler);
        client.addHandler(handler);

        return client;
    }
}
