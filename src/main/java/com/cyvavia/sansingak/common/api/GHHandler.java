/*
 * Decodes a server reply into a GBean, then routes that bean to result or fail. decode parses the
 * JSON body and checks the entity against the type fixed at construction. It stores returnCode,
 * returnMessage, responseData and entity under string keys, or stores a DECODE_ERROR text on any
 * JSON problem. handle reads those same keys back from the bean it is given. Cookies are stored
 * under COOKIES even when parsing fails.
 */
package com.cyvavia.sansingak.common.api;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * 서버 응답 디코더 겸 핸들러.
 * <pre>
 * 응답: {"returnCode": 1, "returnMessage": "...", "responseData": {...}, "entity": ...}
 * </pre>
 * 성공이면 result, 통신 오류, 200이 아닌 상태, 형식이 다른 응답이면 fail을 부른다.
 * 두 메소드가 돌려준 GBean은 다음 핸들러로 넘어간다.
 */
public abstract class GHHandler<T> implements IHttpDecoder, IHttpHandler {

    public static final int TYPE_ANY = 0;           // entity 그대로
    public static final int TYPE_JSON_OBJECT = 1;   // entity: JSONObject
    public static final int TYPE_JSON_ARRAY = 2;    // entity: JSONArray

    public static final String COOKIES = "COOKIES"; // 응답 후의 쿠키 (Cookie[])

    private static final String ENTITY = "entity";
    private static final String RETURN_CODE = "returnCode";
    private static final String RETURN_MESSAGE = "returnMessage";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DECODE_ERROR = "DECODE_ERROR";

    /**
     * This must agree with T. handle casts the entity to T without a runtime check, so a TYPE_ANY
     * handler with the wrong T fails later, where the caller uses the entity.
     */
    private final int entityType;

    public GHHandler(int entityType) {
        this.entityType = entityType;
    }

    public abstract GBean result(GBean oriTask, T entity, int returnCode, String returnMessage, JSONObject responseData);

    public abstract GBean fail(GBean oriTask, String errorMessage);

    @Override
    public GBean decode(String body, Cookie[] cookies) {
        GBean bean = new GBean().put(COOKIES, cookies);
        try {
            JSONObject job = new JSONObject(body);
            // isNull is true both for a missing key and for JSON null. Either way the entity is
            // null and passes every type check below.
            Object entity = job.isNull(ENTITY) ? null : job.get(ENTITY);
            // Example: with TYPE_JSON_ARRAY and an entity of {"a":1}, this throws, the catch
            // stores the message, and handle later passes that text to fail.
            if (entity != null && (entityType == TYPE_JSON_OBJECT && !(entity instanceof JSONObject)
                    || entityType == TYPE_JSON_ARRAY && !(entity instanceof JSONArray))) {
                throw new JSONException("entity is not of type " + entityType + ": " + entity);
            }
            // getInt throws when returnCode is missing or not a number, which makes that a decode
            // error. returnMessage falls back to an empty string and responseData to null.
            bean.put(RETURN_CODE, job.getInt(RETURN_CODE));
            bean.put(RETURN_MESSAGE, job.optString(RETURN_MESSAGE, ""));
            bean.put(RESPONSE_DATA, job.optJSONObject(RESPONSE_DATA));
            bean.put(ENTITY, entity);
        } catch (JSONException e) {
            bean.put(DECODE_ERROR, "응답 형식 오류: " + e.getMessage());
        }
        return bean;
    }

    @Override
    @SuppressWarnings("unchecked")
    public GBean handle(GBean bean) {
        // The checks run in a fixed order: transport exception, then HTTP status, then decode
        // error. Only the first problem found reaches fail.
        if (bean.getException() != null) {
            return fail(bean, String.valueOf(bean.getException()));
        }
        if (bean.getHttpStatus() != HttpStatus.SC_OK) {
            return fail(bean, errorMessage((String) bean.get("HTTP_STATUS_ERROR_MESSAGE")));
        }
        if (bean.get(DECODE_ERROR) != null) {
            return fail(bean, (String) bean.get(DECODE_ERROR));
        }
        return result(bean, (T) bean.get(ENTITY), (Integer) bean.get(RETURN_CODE),
                (String) bean.get(RETURN_MESSAGE), (JSONObject) bean.get(RESPONSE_DATA));
    }

    /**
     * 오류 응답의 returnMessage, 없으면 응답 본문
     */
    private static String errorMessage(String body) {
        try {
            return new JSONObject(body).getString(RETURN_MESSAGE);
        } catch (JSONException e) {
            return body;
        }
    }
}
