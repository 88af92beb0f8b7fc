/*
 * Watches the global layout passes of a root view and calls back only when the keyboard state
 * flips between shown and hidden.
 */
package com.cyvavia.sansingak.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 소프트 키보드가 보이고 숨을 때 알린다 (보이는 영역이 화면의 3/4보다 작으면 키보드가 떠 있다)
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final View root;
    private SoftKeyboardChanged callback;
    private boolean shown = false;

    public SoftKeyboard(View root) {
        this.root = root;
        // Registers in the constructor, so layout changes are tracked even before any callback is
        // set.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // Example: a root height of 1920 gives a limit of 1440, so a visible frame of 1000 counts
        // as shown and 1800 as hidden. A zero height, before layout, counts as hidden.
        boolean nowShown = height > 0 && visible.height() < height * 3 / 4;
        if (nowShown != shown) {
            // The state updates even when there is no callback, so a callback set later hears only
            // later changes.
            shown = nowShown;
            if (callback != null) {
                if (shown) {
                    callback.onSoftKeyboardShow();
                } else {
                    callback.onSoftKeyboardHide();
                }
            }
        }
    }
}
