/*
 * Thin static wrappers that hand JSON creation and string lookup to Json.Obj.
 */
package com.cyvavia.sansingak.util;

import kr.co.richware.util.Json;

import org.json.JSONObject;

/**
 * JSON 도우미
 */
public class JSON {

    public static JSONObject createObject(String text) {
        return Json.Obj.create(text);
    }

    public static String getString(JSONObject job, String key) {
        return Json.Obj.getString(job, key);
    }
}
