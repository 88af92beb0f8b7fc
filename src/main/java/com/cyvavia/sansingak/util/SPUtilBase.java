/*
 * Reads and writes SharedPreferences values by file name and key. Each call opens the named file
 * in private mode, and callers supply the file names.
 */
package com.cyvavia.sansingak.util;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.richware.util.Json;

import org.json.JSONObject;

/**
 * 파일 이름과 키로 SharedPreferences에 읽고 쓴다
 */
public class SPUtilBase {

    private static SharedPreferences prefs(Context c, String name) {
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void writeString(Context c, String name, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value even before the write finishes.
        prefs(c, name).edit().putString(key, value).apply();
    }

    public String readString(Context c, String name, String key, String defValue) {
        return prefs(c, name).getString(key, defValue);
    }

    public void writeBoolean(Context c, String name, String key, boolean value) {
        prefs(c, name).edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(Context c, String name, String key, boolean defValue) {
        return prefs(c, name).getBoolean(key, defValue);
    }

    /**
     * 저장된 JSON 객체, 없거나 JSON이 아니면 null
     */
    public JSONObject readJSONObject(Context c, String name, String key) {
        // A missing key passes null into Json.Obj.create rather than an empty string.
        return Json.Obj.create(readString(c, name, key, null));
    }

    public void deleteData(Context c, String name, String key) {
        prefs(c, name).edit().remove(key).apply();
    }

    public void clearData(Context c, String name) {
        // Removes every key of that one file; other preference files are untouched.
        prefs(c, name).edit().clear().apply();
    }
}
