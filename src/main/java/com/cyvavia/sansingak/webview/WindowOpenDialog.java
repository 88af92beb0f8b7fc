/*
 * A fullscreen dialog that hosts a popup page's GWebView and dismisses itself when the wrapper
 * reports a close.
 */
package com.cyvavia.sansingak.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * window.open 으로 열린 페이지를 보여주는 팝업 (window.close 로 닫힌다)
 */
public class WindowOpenDialog extends Dialog {

    private final Context context;
    private WebViewWrapper wrapper;

    public WindowOpenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
    }

    public void setWebView(GWebView webView) {
        // Each call builds a new wrapper. sendData needs this method to have run first, since
        // wrapper is null before then.
        wrapper = new WebViewWrapper(context, webView);
        wrapper.setOnCloseListener(this::dismiss);
        // The web view fills the dialog in both directions.
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 팝업 페이지가 고른 파일을 돌려준다
     */
    public void sendData(int resultCode, Intent intent) {
        wrapper.sendData(resultCode, intent);
    }
}
