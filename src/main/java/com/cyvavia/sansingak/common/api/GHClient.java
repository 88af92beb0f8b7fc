/*
 * Extends the library HTTP client to add saved cookies, a cancel flag, an optional progress dialog
 * and logging. setUri starts a log-only copy of the request URL and installs the defaults. Each
 * addParameter appends to that copy and logs it before handing the value to the superclass.
 * execute logs the URL, runs the request, then dismisses the dialog. Cancelling the dialog sets
 * mIsCancel, so the handler from setDefault returns null for later responses, and it cancels the
 * request.
 */
package com.cyvavia.sansingak.common.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvavia.sansingak.util.ProgressDialogUtil;
import com.cyvavia.sansingak.util.SPUtil;

import java.io.File;

import kr.co.richware.util.Logs;
import kr.co.richware.util.Valid;

import ra.genius.net.GBean;
import ra.genius.net.http.GHttpClient;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * 공통적인 기능들을 커스터마이징 한 HTTP 통신 Client
 */
public class GHClient extends GHttpClient implements DialogInterface.OnCancelListener {

    private Context mContext;
    private Dialog mDialog = null;
    /**
     * A random value from 0 to 999 that tells concurrent clients apart in the logs; two clients
     * can get the same value.
     */
    private String mLogMarker = "";
    private String mTag = "";
    /**
     * This copy is used only for logging; the superclass builds the real request.
     */
    private String mUrl = "";
    private boolean mIsCancel = false;

    public GHClient(Context context) {
        mContext = context;
        mLogMarker = String.valueOf(((int) (Math.random() * 1000)));
    }

    @Override
    public GHttpClient setUri(String uri) {
        mUrl = (uri + "?");
        // This runs on every setUri call, so calling setUri twice adds the cookies and the cancel
        // handler twice.
        setDefault();
        return super.setUri(uri);
    }

    /**
     * API 호출 시 진행상태바 생성
     */
    public void addProgress() {
        addProgress(this);
    }

    /**
     * 기본적인 네트워크 작업 설정
     */
    public void setDefault() {
        // 네트워크 작업에 그동안 저장되었던 쿠기 정보 추가
        addCookies(SPUtil.getInstance().getCookie(mContext));
        // 취소된 요청의 응답은 무시
        addHandler(new IHttpHandler() {
            @Override
            public GBean handle(GBean bean) {
                // The flag is read when a response arrives, so a response that comes after
                // onCancel is dropped here.
                if (mIsCancel) {
                    return null;
                }
                return bean;
            }
        });
    }


    /**
     * 커스텀한 프로그래스바 사용시
     */
    public void addProgress(DialogInterface.OnCancelListener cancelListener) {

        mDialog = ProgressDialogUtil.show(mContext, mDialog);
        // Resetting the flag lets a client reused after a cancel deliver responses again.
        mIsCancel = false;
        // 강제 중지에 리스너 등록
        if (cancelListener != null) {
            // A custom listener replaces onCancel, so mIsCancel stays false and the request is not
            // cancelled unless that listener does it.
            mDialog.setOnCancelListener(cancelListener);
        } else {
            mDialog.setOnCancelListener(this);
        }
    }

    /**
     * 프로그래스바 받기
     */
    public Dialog getProgress() {
        return mDialog;
    }

    /**
     * 프로그래스바 없애주기/
     */
    public void removeProgress() {
        ProgressDialogUtil.dismiss(mDialog);
    }

    /**
     * 강제 중지 리스너
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The flag is set before cancel() so that any response arriving during cancellation is
        // already ignored.
        mIsCancel = true;
        cancel();
    }

    /**
     * 프로토콜 커맨드 입력
     */
    public GHttpClient addCmd(String cmd) {
        return addParameter("cmd", cmd);
    }

    /**
     * 사용자가 요청한 파라메터를 로그로 보여주고 네트워크 작업 요청에 추가
     */
    @Override
    public GHttpClient addParameter(String key, Object value) {
        // Only these seven types are logged and appended; any other type, or null, goes to the
        // superclass unlogged.
        if (value instanceof Integer) {
            mUrl += (key + "=" + value + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + value + "   <- Integer");
        } else if (value instanceof Boolean) {
            mUrl += (key + "=" + value + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + value + "   <- Boolean");
        } else if (value instanceof String) {
            // 비밀번호는 로그에 남기지 않음
            String shown = key.contains("password") ? "****" : (String) value;
            // The mask applies only to the log copy. The key match is a case-sensitive substring
            // test, so "mb_password_re" is masked but "PASSWORD" is not.
            mUrl += (key + "=" + shown + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + shown + "   <- String");
        } else if (value instanceof Double) {
            mUrl += (key + "=" + value + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + value + "   <- Double");
        } else if (value instanceof Long) {
            mUrl += (key + "=" + value + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + value + "   <- Long");
        } else if (value instanceof Float) {
            mUrl += (key + "=" + value + "&");
            Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + value + "   <- Float");
        } else if (value instanceof File) {
            File file = (File) value;
            // A missing file or a directory is logged as placeholder text but is still passed to
            // the superclass.
            if (file.isFile()) {
                mUrl += (key + "=" + "[" + file.getAbsolutePath() + "]&");
                Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + file.getAbsolutePath() + "[" + file.length() + "]   <- File");
            } else {
                mUrl += (key + "=" + "파일없습니다." + "&");

                Logs.d("GHTTP" + "(" + mLogMarker + ") params", key + "=" + "파일없습니다." + "   <- File");
            }
        }
        // The key is trimmed only for the superclass; the log copy keeps it as given.
        return super.addParameter(key.trim(), value);
    }

    /**
     * 강제 중지시 프로그래스 없애주기
     */
    @Override
    public void cancel() {
        // The null check covers a cancel that happens without any progress dialog.
        if (mDialog != null) {
            ProgressDialogUtil.dismiss(mDialog);
        }
        super.cancel();
    }


    /**
     * 네트워크 작업 실행 및 프로그래스 제거
     */
    @Override
    public void execute() {

        Logs.e("GHTTP" + "(" + mLogMarker + ") excute", "============================================================================================================================");
        Logs.d("GHTTP" + "(" + mLogMarker + ") excute 시작", mTag);
        // The guard skips the substring call when setUri was never called and the copy is still
        // empty.
        if (!Valid.empty(mUrl)) {
            // Dropping the last character removes the trailing "&", or the "?" if no parameters
            // were added.
            Logs.e("GHTTP" + "(" + mLogMarker + ") excute url", mUrl.substring(0, mUrl.length() - 1));
        }
        super.execute();
        Logs.d("GHTTP" + "(" + mLogMarker + ") excute 완료", mTag);

        // The dialog is dismissed once super.execute returns; with no dialog, nothing is done.
        if (mDialog != null) {
            ProgressDialogUtil.dismiss(mDialog);
        }
        Logs.e("GHTTP" + "(" + mLogMarker + ") excute url", "============================================================================================================================");
    }
}
