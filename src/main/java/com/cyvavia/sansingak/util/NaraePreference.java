/*
 * Stores boolean settings in the preference file narae.pref through SPUtilBase.
 */
package com.cyvavia.sansingak.util;

import android.content.Context;

/**
 * 앱 설정 값 저장
 */
public class NaraePreference extends SPUtilBase {

    private static final String NAME = "narae.pref";
    private final Context context;

    private NaraePreference(Context context) {
        // Keeps the application context, so an Activity passed in is not held by this object.
        this.context = context.getApplicationContext();
    }

    public static NaraePreference getInstance(Context context) {
        // Returns a new object on each call. Instances share state only through the preference
        // file.
        return new NaraePreference(context);
    }

    public void put(String key, boolean value) {
        writeBoolean(context, NAME, key, value);
    }

    public boolean get(String key, boolean defValue) {
        return readBoolean(context, NAME, key, defValue);
    }
}
