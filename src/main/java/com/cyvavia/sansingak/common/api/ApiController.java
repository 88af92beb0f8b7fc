/*
 * Three string keys that name user API operations in Class.method form.
 */
package com.cyvavia.sansingak.common.api;

/**
 * 사용자 API
 */
public interface ApiController {

    String userLogin = "ApiUser.userLogin";
    String joinUser = "ApiUser.userJoin";
    String getUserInfo = "ApiUser.getUserInfo";
}
