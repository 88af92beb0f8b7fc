package com.cyvavia.sansingak.util;

import android.content.Context;

import kr.co.richware.util.Json;
import kr.co.richware.util.Logs;
import kr.co.richware.util.Valid;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUtil extends SPUtilBase {
	private static SPUtil helper = new SPUtil();
    public static final String NAME_SYS = "spu.sys";                 // 시스템관련
    public static final String NAME_USER = "spu.user";               // 사용자 관련
    public static final String NAME_PUSH = "spu.push";               // Push 관련

    public static final String K_USER_INFO = "K_USER_INFO";        // 사용자 정보
    public static final String K_TUTORIAL = "K_TUTORIAL";          // TUTORIAL
    public static final String K_IS_LOGIN_AUTO = "K_IS_LOGIN_AUTO";            // 자동 로그인
    public static final String K_IS_PW = "K_IS_PW";                            // 비밀번호 필요 여부
    public static final String K_TERMS = "K_TERMS";                            // 이용약관

    public static final String K_PUSH_ON = "K_PUSH_ON";                        // PUSH

    public static final String K_REGISTKEY = "K_REGISTKEY";                        // 푸시키

    public static final String K_COOKIE = "K_COOKIE";                      // 쿠키
    public static final String K_MARKET_URL = "K_MARKET_URL";              // 마켓 URL
    public static final String K_MARKET_URL_IOS = "K_MARKET_URL_IOS";      // 마켓 IOS URL
    public static final String K_SERVER_VERSION = "K_SERVER_VERSION";      // 서버 버전
    public static final String K_PUSH_COUNT = "K_PUSH_COUNT";              // 푸시 카운트
    public static final String K_SHARE_MESSAGE = "K_SHARE_MESSAGE";        // 공유메시지
    public static final String K_SHARE_URL  = "K_SHARE_URL";        // 공유링크

    public static final String K_ID  = "K_ID";        // ID
    public static final String K_PW  = "K_PW";        // PW

	private Cookie[] cookies = null;
	private static final String TAG = "APPG_SPU";

	public static SPUtil getInstance() { 
    	if (helper == null)  helper = new SPUtil();
    	return helper;
    }
	
	/**
	 * 사용자 Cookie 설정
	 */
	public void setCookie(Context c, Cookie[] cook) {
		String strCookie = "";
		Logs.d(TAG, "COOKE SAVE============================================================================");
		cookies = cook;
		JSONObject job;
		for (int i = 0; i < cook.length; i++) {
			job = new JSONObject();
			try {
				job.put("cookieDomain", cook[i].getDomain());
				job.put("cookieName", cook[i].getName());
				job.put("cookiePath", cook[i].getPath());
				job.put("cookieValue", cook[i].getValue());
				Logs.d(TAG, "i : " + i);
				
				if(Valid.empty(strCookie)){
					strCookie = job.toString();
				}else{
					strCookie += "///" + job.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		writeString(c, NAME_USER, K_COOKIE, strCookie);
		Logs.d(TAG, "COOKE SAVE============================================================================");
	}
	
	/**
	 * 사용자 Cookie 가져오기
	 */
	public Cookie[] getCookie(Context c) {
		Logs.d(TAG, "COOKE READ============================================================================");
		if(cookies == null) {
			String strCookie = readString(c, NAME_USER, K_COOKIE, "");
			if(Valid.empty(strCookie)) {
				Logs.d(TAG, "COOKE READ 없음=======================================================================");
				return null;
			}
			
			String[] strCookies = strCookie.split("///");
			Cookie[] resultCookie = new Cookie[strCookies.length];
			for(int i = 0 ; i < strCookies.length; i++){
				
				JSONObject job = Json.Obj.create(strCookies[i]);
				Logs.d(TAG, "i : " + i);
				Cookie cookieTemp = new Cookie();
				
				getInstance().getUserInfo(c);

				cookieTemp.setDomain(Json.Obj.getString(job, "cookieDomain"));
				cookieTemp.setName(Json.Obj.getString(job, "cookieName"));
				cookieTemp.setPath(Json.Obj.getString(job, "cookiePath"));
				cookieTemp.setValue(Json.Obj.getString(job, "cookieValue"));
				
				resultCookie[i] = cookieTemp;
			}
			Logs.d(TAG, "COOKE READ FILE ======================================================================");
			cookies = resultCookie;
		} else {
			Logs.d(TAG, "COOKE READ MEMORY ====================================================================");
		}
		return cookies;
	}
	
	/**
	 * 사용자 Cookie 제거
	 */
	public void removeCookie(Context c) {
		Logs.d(TAG, "COOKE REMOVE==========================================================================");
		cookies = null;
		deleteData(c, NAME_USER, K_COOKIE);
	}
    
    /**
     * 자동로그인 여부 설정
     * @param c
     * @param loginAuto
     */
    public void setIsAutoLogin(Context c, boolean loginAuto) {
        writeBoolean(c, NAME_USER, K_IS_LOGIN_AUTO, loginAuto);
    }

    /**
     * 자동로그인  여부 가져오기
     * @param c
     * @return
     */
    public boolean getIsAutoLogin(Context c) {
        return readBoolean(c, NAME_USER, K_IS_LOGIN_AUTO, true);
    }

    /**
     * TUTORIAL 여부 설정
     * @param c
     * @param istutorial
     */
    public void setIsTutorial(Context c, boolean istutorial) {
        writeBoolean(c, NAME_USER, K_TUTORIAL, istutorial);
    }

    /**
     * TUTORIAL  여부 가져오기
     * @param c
     * @return
     */
    public boolean getIsTutorial(Context c) {
        return readBoolean(c, NAME_USER, K_TUTORIAL, false);
    }
	
	/**
     * 사용자 정보 가져오기
     * @param c
     * @return
     */
    public JSONObject getUserInfo(Context c) {
        return readJSONObject(c, NAME_USER, K_USER_INFO);
    }

    /**
     * 사용자 정보 설정
     * @param c
     * @param info
     */
    public void setUserInfo(Context c, JSONObject info) {
        Logs.e("유저 정보 저장");
        if (info != null){
            writeString(c, NAME_USER, K_USER_INFO, info.toString());
        }
    }
    
    /**
     * 사용자 정보 설정
     * @param c
     * @param info
     * @param cook 경우에 따라서 쿠키를 같이 받기 때문에 쿠키 저장함
     */
    public void setUserInfo(Context c, JSONObject info, Cookie[] cook) {
    	if (info != null){
    		writeString(c, NAME_USER, K_USER_INFO, info.toString());
    	}
    	setCookie(c, cook);
    }

    /**
     * 사용자 정보 삭제
     * @param c
     */
    public void removeUserInfo(Context c) {
        deleteData(c, NAME_USER, K_USER_INFO);
    }

    /**
     * 사용자 로그인 여부
     * @param c
     * @return
     */
    public boolean isLogin(Context c) {
        JSONObject info = getUserInfo(c);
        return Valid.empty(info) ? false : true;
    }

    /**
     * PUSH 설정
     * @param c
     */
    public void setPush(Context c, boolean value) {
        writeBoolean(c, NAME_USER, K_PUSH_ON, value);
    }

    /**
     * PUSH 설정 여부 리턴
     * @param c
     * @return
     */
    public boolean isPush(Context c) {
        return readBoolean(c, NAME_USER, K_PUSH_ON, true);
    }

    /**
     * 로그아웃
     * @param c
     */
    public void logOut(Context c) {
        removeCookie(c);
        clearData(c, NAME_USER);
        deleteData(c, NAME_PUSH, K_PUSH_COUNT);
    }

    /**
     * 마켓 URL 리턴
     * @param c
     * @return
     */
    public String getMarketUrl(Context c) {
        return readString(c, NAME_SYS, K_MARKET_URL, "market://details?id=com.appg.pigeon");
    }

    /**
     * 마켓 URL 설정
     * @param c
     * @param value
     */
    public void setMarketUrl(Context c, String value) {
        writeString(c, NAME_SYS, K_MARKET_URL, value);
    }

    /**
     * 마켓 IOS URL 리턴
     * @param c
     * @return
     */
    public String getMarketUrlIOS(Context c) {
        return readString(c, NAME_SYS, K_MARKET_URL_IOS, "market://details?id=com.appg.pigeon");
    }

    /**
     * 마켓 IOS URL 설정
     * @param c
     * @param value
     */
    public void setMarketUrlIOS(Context c, String value) {
        writeString(c, NAME_SYS, K_MARKET_URL_IOS, value);
    }

    /**
     * 서버 설정 버전 설정
     * @param c
     * @param version
     */
    public void setServerVersion(Context c, String version) {
        writeString(c, NAME_SYS, K_SERVER_VERSION, version);
    }

    /**
     * 서버 설정 버전 리턴
     * @param c
     * @return
     */
    public String getServerVersion(Context c) {
        return readString(c, NAME_SYS, K_SERVER_VERSION, "");
    }

    /**
     * 공유메시지 설정
     * @param c
     * @param shareMessage
     */
    public void setShareMessage(Context c, String shareMessage) {
        writeString(c, NAME_SYS, K_SHARE_MESSAGE , shareMessage);
    }

    /**
     * 공유메시지 리턴
     * @param c
     * @return
     */
    public String getShareMessage(Context c) {
        return readString(c, NAME_SYS, K_SHARE_MESSAGE, "");
    }

    /**
     * 공유링크 리턴
     * @param c
     * @return
     */
    public String getShareUrl(Context c) {
        return readString(c, NAME_SYS, K_SHARE_URL, "");
    }

    /**
     * 공유링크 설정
     * @param c
     * @param value
     */
    public void setShareUrl(Context c, String value) {
        writeString(c, NAME_SYS, K_SHARE_URL, value);
    }

    /**
     * 푸쉬키 리턴
     * @param c
     * @return
     */
    public String getRegistPushKey(Context c) {
        return readString(c, NAME_SYS, K_REGISTKEY, "");
    }

    /**
     * 푸쉬키 설정
     * @param c
     * @param value
     */
    public void setRegistPushKey(Context c, String value) {
        writeString(c, NAME_SYS, K_REGISTKEY, value);
    }


    /**
     * id 리턴
     * @param c
     * @return
     */
    public String getId(Context c) {
        return readString(c, NAME_SYS, K_ID, "");
    }

    /**
     * id 설정
     * @param c
     * @param value
     */
    public void setId(Context c, String value) {
        writeString(c, NAME_SYS, K_ID, value);
    }

    /**
     * pw 리턴
     * @param c
     * @return
     */
    public String getPw(Context c) {
        return readString(c, NAME_SYS, K_PW, "");
    }

    /**
     * pw 설정
     * @param c
     * @param value
     */
    public void setPw(Context c, String value) {
        writeString(c, NAME_SYS, K_PW, value);
    }

    /**
     * pw 삭제
     * @param c
     */
    public void removePw(Context c) {
        deleteData(c, NAME_SYS, K_PW);
    }


    /**
     * pw 설정 여부 리턴
     * @param c
     * @return
     */
    public boolean getIsPw(Context c) {
        return readBoolean(c, NAME_SYS, K_IS_PW, false);
    }

    /**
     * pw 여부 설정
     * @param c
     * @param value
     */
    public void setIsPw(Context c, boolean value) {
        writeBoolean(c, NAME_SYS, K_IS_PW, value);
    }


    /**
     * 이용약관 여부 리턴
     * @param c
     * @return
     */
    public boolean getTerms(Context c) {
        return readBoolean(c, NAME_SYS, K_TERMS, false);
    }

    /**
     * 이용약관 여부 설정
     * @param c
     * @param value
     */
    public void setTerms(Context c, boolean value) {
        writeBoolean(c, NAME_SYS, K_TERMS, value);
    }

}
