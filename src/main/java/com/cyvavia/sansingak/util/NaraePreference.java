package com.cyvavia.sansingak.util;

import android.content.Context;

/**
 * 앱 설정 값 저장
 */
public class NaraePreference extends SPUtilBase {

    private static final String NAME = "narae.pref";
    private static NaraePreference instance;

    private final Context context;

    private NaraePreference(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NaraePreference getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NaraePreference(context);
        }
        return instance;
    }

    public void put(String key, boolean value) {
        writeBoolean(context, NAME, key, value);
    }
}
