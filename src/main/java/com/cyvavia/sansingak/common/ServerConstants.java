/*
 * Endpoint and cookie settings for the portal server; each endpoint is the host plus a fixed path,
 * read once when the interface is initialised.
 */
package com.cyvavia.sansingak.common;

public interface ServerConstants { // 서버 상수 모음
    String PLAY_STORE = "market://details?id=";
    /**
     * The api.home system property wins if set, otherwise the default host is used; every endpoint
     * below is concatenated from this value.
     */
    String API_HOME = System.getProperty("api.home", "https://portal.example");
    String STORE_TYPE = "1";

    String API_USER_LOGIN = API_HOME +"/bbs/login_check_rest.php";
    String API_APP_CONNECT = API_HOME +"/pushStatic/Connection.php";
    String PUSH_REGISTER = API_HOME +"/pushStatic/register.php";
    String PUSH_LOGIN = API_HOME +"/register.php";
    String API_USER_JOIN = API_HOME + "/bbs/register_form_rest.php";
    String API_USER_FIND_PASSWORD = API_HOME + "/bbs/password_lost2_rest.php";
    String API_USER_FIND_GET_USER_INFO = API_HOME + "/bbs/userInfo.php";
    String API_USER_FIND_SETTING = API_HOME + "/bbs/setting.php";

    String SERVER_COOKIE_NAME = "ck_mb_app";
    String SERVER_COOKIE_DOMAIN = "cookie.example";

}
