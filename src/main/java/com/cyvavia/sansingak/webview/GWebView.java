/*
 * A WebView that passes every scroll-offset change to one optional listener before the normal
 * WebView handling runs. The listener is set through setOnScrollChangeListener, and each call
 * replaces the previous one.
 */
package com.cyvavia.sansingak.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GWebView extends WebView {

    private OnScrollChangeListener scrollChangeListener;

    public interface OnScrollChangeListener {
        void onScoll(int l, int t, int oldl, int oldt);
    }


    public GWebView(Context context) {
        super(context);
    }

    public GWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the new offsets l and t and the previous oldl and oldt; a null field
        // means nothing is registered.
        if (scrollChangeListener != null)
            scrollChangeListener.onScoll(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
