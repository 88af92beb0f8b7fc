/*
 * Web page addresses, each made by appending a fixed path to one home address.
 */
package com.cyvavia.sansingak.common;

public interface WebConstants { // 웹 페이지 상수 모음
    String WEB_HOME = "http://portal.example";
    String WEB_MYPAGE = WEB_HOME +"/bbs/mypage.php";
    String WEB_SEARCH = WEB_HOME +"/bbs/search.php";

}
