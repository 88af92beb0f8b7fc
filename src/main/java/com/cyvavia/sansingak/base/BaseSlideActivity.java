package com.cyvavia.sansingak.base;

/**
 * 레이아웃을 화면에 올리는 Activity
 */
public class BaseSlideActivity extends BaseActivity {

    /**
     * 레이아웃을 화면에 올리고 뷰를 바인딩한다.
     */
    protected void addContentView(int layoutResID) {
        setContentView(layoutResID);
    }
}
