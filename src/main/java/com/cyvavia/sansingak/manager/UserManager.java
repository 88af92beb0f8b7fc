/*
 * Reads the stored user id, session cookies and login flag from SPUtil on every call. Nothing is
 * cached here, so each getter reflects the latest stored value.
 */
package com.cyvavia.sansingak.manager;

import android.content.Context;

import com.cyvavia.sansingak.util.SPUtil;

import org.apache.commons.httpclient.Cookie;

/**
 * 저장된 사용자 정보
 */
public class UserManager {

    private final Context context;

    public UserManager(Context context) {
        this.context = context;
    }

    public String getUserID() {
        return SPUtil.getInstance().getId(context);
    }

    public Cookie[] getCookie() {
        return SPUtil.getInstance().getCookie(context);
    }

    public boolean isLogin() {
        return SPUtil.getInstance().isLogin(context);
    }
}
