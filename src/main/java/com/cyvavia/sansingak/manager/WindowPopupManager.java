/*
 * Tracks whether the screen is resumed. isOpenAble is false until the first onResume and again
 * after every onPause.
 */
package com.cyvavia.sansingak.manager;

/**
 * 화면이 떠 있는 동안에만 팝업(window.open)을 연다
 */
public class WindowPopupManager {

    private boolean resumed = false;

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isOpenAble() {
        return resumed;
    }
}
