package com.cyvavia.sansingak.common;

/**
 * 앱 전체에서 사용하는 상수 모음
 */
public interface UserConstants {

    boolean DEBUGGING = true;
    boolean translateState = false;

    String PLAY_STORE = "market://details?id=";
    String BASE_URL = "http://rewards.example";



    String SERVER_API_URL = BASE_URL + "/action_front.php";
    String SERVER_FILE_URL = BASE_URL + "/cnsamc/720/";

    String SAVE_AD = "1";
    String SAVE_MISSION = "2";
    String SAVE_GOODS = "3";
    String SAVE_REFUND = "4";
    String SAVE_CASH_EXCHANGE = "5";
    String SAVE_EVENT = "6";

    String SAVE_MISSION_USE = "7";
    String SAVE_GOODS_USE = "8";//상품 구매 차감 포인트
    String SAVE_ACTION_BID_USE = "9";

    String NATIVE_CALL = "native://";
    String NATIVE_CALL_LOGIN = "native://callLogin";
    String NATIVE_CALL_LOGOUT = "native://callLogout";
    String NATIVE_CALL_HOME = "native://callHome";
    String NATIVE_CALL_APP_INFO = "native://callAppInfo";//앱 정보
    String NATIVE_CALL_USER_NUMBER = "native://callUserNumber";//유저 번호 및 앱정보 넘김
    String NATIVE_CALL_SET_USER_NUMBER = "native://callSetUserNumber";//유저번호를 저장후 재로딩
    String NATIVE_CALL_MISSION_SETTING = "native://callMissionSetting";//미션 콜백 등록 메세지
    String NATIVE_CALL_MISSION_SETTING_CALL_BACK_YN = "callBackYn";//콜백여부
    String NATIVE_CALL_MISSION_SETTING_MISSION_TIME = "missionTime";//제한시간
    String NATIVE_CALL_MISSION_SETTING_TARGET_TIME = "targetTime";//목표설정시간
    String NATIVE_CALL_MISSION_SETTING_TITLE_NAME = "titleName";//액션미션 제목
    String NATIVE_CALL_MISSION_SETTING_ACTION_URL = "actionUrl";//액션미션 링크 유알엘
    String NATIVE_CALL_INVITE = "native://callInvite";//친구추천
    String NATIVE_CALL_MISSION_NOW_TIME = "native://callMissionNowTime";//미션 액션 타임 세팅

    String CMD_SUCCESS_PAYMENT = "successPayment";//결재 성공
    String CMD_CLOSE_WEB = "closeWebView";//페이지 종료

    String PAYMENT_URL = BASE_URL + "/web/pay/call_order_proc.php?";

    String POINT = "/web/user/userPoint.php";
    String LOGIN = "/web/user/main.php";
    String LOGOUT_MAIN = "/web/user/login.php";
    String MISSION = "/web/mission/missionList.php";
    String EVENT = "/web/event/eventList.php";
    String SHOP = "/web/shop/shopList.php";
    String MARKET = "/web/market/marketMain.php";
    String INVITE = "/web/user/Invite.php";
    String INTRO = "/web/user/introProcess.php";

    String SIDE_POINT = "35";
    String SIDE_INFO = "19";
    String SIDE_ACCOUNT = "20";
    String SIDE_EXCHANGE = "22";
    String SIDE_COUPON = "24";
    String SIDE_COUPON_WRITE = "26";
    String SIDE_NOTIFICATION = "25";
    String SIDE_ORDER_LIST = "27";
    String SIDE_NOTICE = "28";
    String SIDE_FAQ = "29";
    String SIDE_LICENSE = "30";
    String SIDE_PRIVACY = "53";

    String INTRO_PROCESS = "introProcess";

    String AD_NUMBER = "adNumber";
    String AD_LINK = "urlPath";//링크 유알엘
    String AD_POINT = "savePoint";//캐시
    String AD_TYPE = "adType";//광고 구분
    String AD_TITLE = "title";//광고 제목
    String AD_APP_PACKAGE = "appPackage";//광고 패키지
    String AD_DESC = "category2";//광고설명
    String AD_IMG_URL = "imgFilePath";//광고 이미지
    String AD_CPC = "CPC";
    String AD_CPA = "CPA";
    String AD_CPI_ALL = "CPI";//광고설치 링크
    String AD_CPI_R = "CPI_R";//광고설치순위
    String AD_CPI_I = "CPI_I";//광고설치 링크
    String AD_CPM = "CPM";//CPM 링크
    String AD_CPV = "CPV";//cpv
    String AD_MAPNUMBER = "mapNumber";//paring key number 광고시 생성된 광고 번호
    String AD_SAVE_CONTENT = "saveContents";//광고 적립용 설치링크의 데이터
    String AD_URL_PATH = "urlPath";
    String AD_VIDEO_URL = "videoUrl";//동영상 유알엘
    String RESULT_YES = "Y";
    String SNS_NAVER = "N";
    String SNS_KAKAO = "K";
    String SNS_TWITTER = "T";
    String SNS_FACE_BOOK = "F";
    int PAY_REQUEST_CODE = 5858;
    int RESULT_SUCCESS = 1;
}
