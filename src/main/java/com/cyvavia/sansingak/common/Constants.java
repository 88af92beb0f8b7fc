package com.cyvavia.sansingak.common;

import android.content.Context;

/**
 * 앱 전체에서 사용하는 상수 모음
 */
public class Constants {
    public static final boolean DEBUG = true;
    public static final String PLAY_STORE = "market://details?id=";
    public static final String BASE_URL = "http://webapp.example/";

    public static final int REQ_PERMISSION_CAMERA = 1; // 카메라 권한
    public static final int REQ_PERMISSION_GALLERY = 2; // 앨범 권한
    public static final int REQ_CAMERA = 3001; // 카메라에서 사진 가져오기
    public static final int REQ_GALLERY = 3002; // 앨범에서 사진 가져오기
    public static final int REQ_PHOTO = 3003; // 사진 자르기

    public static final String SCHEME = "native"; // 프로토콜
    public static final String HOST = "action"; // 호스트
    public static final String ACTION_PARAM = "cmd"; // 액션

    public static final String SCHEME_HTTPS = "https"; // https 프로토콜
    public static final String SCHEME_HTTP = "http"; // http 프로토콜
    public static final String SCHEME_MAIL = "mailto"; // 이메일 프로토콜
    public static final String SCHEME_TEL = "tel"; // 폰 프로토콜
    public static final String SCHEME_GEO = "geo"; // 지도 프로토콜
    public static final String SCHEME_JAVASCRIPT = "javascript"; // 자바스크립트 프로토콜
    public static final String SCHEME_SMS = "sms"; // 문자 프로토콜
    public static final String SCHEME_MARKET = "market";

    public static final String HYBRID_SCHEME = "native"; // 프로토콜
    public static final String HYBRID_HOST = "action"; // 호스트
    public static final String HYBRID_ACTION_PARAM = "cmd";  //web param 중 액션을 결정하는 key 값

    public static final String ANDROID_INTENT = "intent";// androidIntent 호출 값

    public static final String DEVICE_TYPE_ANDROID = "A"; // 안드로이드 기기 타입

    public static final String SCAN_DATA = "scanningData";
    public static final String PROFILE_MODY_TYPE = "PROFILE_MODY_TYPE";
    public static final String REGISTER_RETRY = "registerRetry";
    public static final String REGISTER_DOCUMENT = "registerDocument";
    public static final String REGISTER_INIT = "init";
    public static final String REGISTER_TO_DOCUMENT = "REGISTER_TO_DOCUMENT";
    public static final String REGISTER_RELOAD_PROFILE = "REGISTER_RELOAD_PROFILE";
    public static final String REGISTER_EVALUATION = "registerEvaluation";
    public static final String REGISTER_TYPE = "registerType";
    public static final String GET_LOCATION_INFO = "getLocationInfo";
    public static final String GET_APP_INFO = "getDeviceInfo";

    public static final String getPlayStoreUrl(Context context) {
        return String.format("%s%s", PLAY_STORE, context.getPackageName());
    }
}
