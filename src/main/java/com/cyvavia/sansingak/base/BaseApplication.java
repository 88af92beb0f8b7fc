/*
 * Holds the app-wide Api, UserManager, PrefManager and WindowPopupManager so that screens share
 * one instance of each. The two managers are built in onCreate with the application as their
 * context. The Api stays null until a screen calls setApi.
 */
package com.cyvavia.sansingak.base;

import android.app.Application;
import android.content.Context;

import com.cyvavia.sansingak.common.api.Api;
import com.cyvavia.sansingak.manager.PrefManager;
import com.cyvavia.sansingak.manager.UserManager;
import com.cyvavia.sansingak.manager.WindowPopupManager;

/**
 * 앱 전역 객체 (API, 사용자, 설정, 팝업 관리)
 */
public class BaseApplication extends Application {

    private Api api;
    private UserManager userManager;
    private PrefManager prefManager;
    private final WindowPopupManager windowPopupManager = new WindowPopupManager();

    @Override
    public void onCreate() {
        super.onCreate();
        userManager = new UserManager(this);
        prefManager = new PrefManager(this);
    }

    /**
     * 화면의 Context로 API 생성
     */
    public void setApi(Context context) {
        // Each call replaces any earlier Api. This needs onCreate to have run first, because
        // userManager is null before then.
        api = new Api(context, userManager);
    }

    public Api getApi() {
        return api;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public WindowPopupManager getWindowPopupManager() {
        return windowPopupManager;
    }
}
