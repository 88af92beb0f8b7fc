/*
 * Turns a Uri into a file-system path, querying the content resolver only for content URIs.
 */
package com.cyvavia.sansingak.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 파일 도우미
 */
public class FileUtils {

    /**
     * Uri가 가리키는 파일의 경로 (content:// 는 MediaStore의 DATA 열), 모르면 null
     */
    public static String getPath(Context context, Uri uri) {
        // Any other scheme, or none, returns the Uri's own path; for example, a file Uri for
        // /sdcard/DCIM/a.jpg gives /sdcard/DCIM/a.jpg.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null. A cursor without the DATA column throws, and the finally
            // block still closes it.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
