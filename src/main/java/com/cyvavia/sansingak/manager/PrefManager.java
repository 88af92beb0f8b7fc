/*
 * Reads the stored cookie string and push key through SPUtil, using the context given at
 * construction.
 */
package com.cyvavia.sansingak.manager;

import android.content.Context;

import com.cyvavia.sansingak.util.SPUtil;

/**
 * 저장된 설정 (쿠키, 푸시키)
 */
public class PrefManager {

    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    /**
     * SPUtil.setCookie가 저장한 쿠키 문자열
     */
    public String getCookies() {
        // Returns an empty string, not null, when no cookie has been stored.
        return SPUtil.getInstance().readString(context, SPUtil.NAME_USER, SPUtil.K_COOKIE, "");
    }

    public String getRegistrationId() {
        return SPUtil.getInstance().getRegistPushKey(context);
    }
}
