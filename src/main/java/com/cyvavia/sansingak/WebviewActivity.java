/*
 * Hosts the main web screen. It loads a start URL from the "webUrl" extra, or a built-in home
 * address, and forwards toolbar clicks to WebViewWrapper. A deep-link URL in the "url" extra waits
 * until the first page has finished loading. Creation also starts two API requests whose results
 * are only logged. Back walks web history except from the home page; otherwise a second press
 * within three seconds ends the app. Permission and activity results with the wrapper's request
 * codes are routed back to it.
 */
package com.cyvavia.sansingak;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvavia.sansingak.base.BaseSlideActivity;
import com.cyvavia.sansingak.common.api.GHClient;
import com.cyvavia.sansingak.common.api.GHHandler;
import com.cyvavia.sansingak.webview.GWebView;
import com.cyvavia.sansingak.webview.WebViewWrapper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.GExecutor;
import ra.genius.query.finder.annotation.Clicks;
import ra.genius.query.finder.annotation.FindId;

public class WebviewActivity extends BaseSlideActivity {

    /**
     * Message code that clears isFinishFlag once DELAY milliseconds have passed since the first
     * exit press.
     */
    private static final int MSG_FINISH = 0x01;
    private static final int DELAY = 3000;

    @FindId(R.id.btnMypage)
    private LinearLayout btnMypage;

    private GWebView webView;
    private WebViewWrapper wrapper;
    private String WEB_HOME = "http://shop.example";
    /**
     * True between the first exit-prompt Back press and the MSG_FINISH reset; a second press
     * inside that window calls endApp.
     */
    private boolean isFinishFlag = false;
    /**
     * Created on the main thread, so handleMessage and onBackPressed both touch isFinishFlag from
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    isFinishFlag = false;
                    break;
            }
        }
    };


    /**
     * isLoaded turns true on the first page-finished callback; isLinkFlag marks a linkUrl waiting
     * for that moment.
     */
    private boolean isLoaded = false;
    private boolean isLinkFlag = false;
    private String linkUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_webview);
        String webUrl = WEB_HOME;
        try {
            // Any failure reading the extra leaves the home URL in place.
            if (getIntent().hasExtra("webUrl")) webUrl = getIntent().getStringExtra("webUrl");
        } catch(Exception e) {

        }
        // initView must run before regEvent and onNewIntent, because both of them use wrapper and
        // webView.
        initView(webUrl);
        regEvent();
        // Sends the launching intent through the same path as later intents, so its "url" extra is
        // queued or loaded the same way.
        onNewIntent(getIntent());

        // The button is made visible only when a user ID is stored; otherwise it keeps its layout
        // default.
        if (!TextUtils.isEmpty(app.getUserManager().getUserID())) {
            btnMypage.setVisibility(View.VISIBLE);
        }


        // One handler serves both requests. Failures are ignored and results are only logged, so
        // neither call changes the screen.
        GHHandler<JSONArray> handler = new GHHandler<JSONArray>(2) {
            @Override
            public GBean fail(GBean oriTask, String errorMessage) {
                return null;
            }

            @Override
            public GBean result(GBean oriTask, JSONArray entity, int returnCode, String returnMessage, JSONObject responseData) {
                Log.d("inviteAPI", "responseData:"+responseData);
                return null;
			}
		};

		GHClient apiTask1 = app.getApi().sendTodayConnect(handler);
		GHClient apiTask2 = app.getApi().register(handler);

        GExecutor.getInstance().execute(apiTask1);
        GExecutor.getInstance().execute(apiTask2);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Once a page has loaded, the link opens at once. Before that it is kept for the finished
        // callback registered in regEvent.
        linkUrl = intent.getStringExtra("url");
        if(linkUrl != null) {
            isLinkFlag = true;
            if(isLoaded) {
                webView.loadUrl(linkUrl);
                linkUrl = null;
                isLinkFlag = false;
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Back goes through web history only when there is history and the page is neither the
        // home URL nor an index page. From those pages it falls through to the exit prompt.
        if(webView.canGoBack() && !webView.getUrl().equals(WEB_HOME) && !webView.getUrl().contains("/?com=index")) {
            webView.goBack();
        } else {
            if (!isFinishFlag) {
                isFinishFlag = true;
                Toast.makeText(this, R.string.main_finish_msg, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(MSG_FINISH, DELAY);
            } else {
                // endApp finishes the task's activities and kills the process.
                endApp();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Lollipop, cookies are persisted through CookieSyncManager, which is started while
        // the screen is visible.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
        app.getWindowPopupManager().onResume();
        // Paired with pauseTimers in onPause, so the two calls must stay balanced.
        wrapper.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.getWindowPopupManager().onPause();
        wrapper.pauseTimers();

    }

    /**
     * WebView 초기화
     */
    private void initView(String url) {
        webView = findViewById(R.id.webview);
        wrapper = new WebViewWrapper(this, webView);

        loadUrl(url);
    }

    /**
     * 이벤트 등록
     */
    private void regEvent() {
        // Runs on every page-finished event. Only the first one after a queued link loads it, and
        // isLinkFlag is cleared so later finishes do not reload the link.
        wrapper.setOnWebViewLodingEndListener(new WebViewWrapper.OnWebViewPageFinishedListener() {
            @Override
            public void finished() {
                if(isLinkFlag) {
                    webView.loadUrl(linkUrl);
                    linkUrl = null;
                    isLinkFlag = false;
                }
                isLoaded = true;
            }
        });
    }

    private void loadUrl(String url) {
        android.util.Log.d("WebviewActivity", "loadUrl->"+url);

        wrapper.loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode) {
            case WebViewWrapper.REQ_PERMISSION_CAMERA :
                // The scan is retried only when the single requested permission was granted; a
                // denial does nothing. This override never calls super, so BaseActivity's camera
                // and gallery retries do not run here.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    wrapper.checkScan();
                }
                break;
            case WebViewWrapper.REQ_PERMISSION_GPS :
                // A denied or cancelled location request is reported to the page as GPS off with
                // empty coordinates.
                if(grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    wrapper.sendLocation("", "", WebViewWrapper.GPS_OFF);
                    return;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the wrapper's three request codes are forwarded. super has already run
        // BaseActivity's handling, which first checks read-storage permission.
        if(requestCode==WebViewWrapper.FILECHOOSER_RESULTCODE || requestCode==WebViewWrapper.REQ_GPS || requestCode==WebViewWrapper.PICK_IMAGE_REQ_CODE) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 새로 고침
     * @param v
     */
    @Clicks({R.id.btn_b_refresh, R.id.btn_r_refresh})
    private void btnRefresh(View v) {
        wrapper.refresh();
    }

    /**
     * 뒤로 가기
     * @param v
     */
    @Clicks({R.id.btn_b_back, R.id.btn_r_back})
    private void btnBack(View v) {
        wrapper.goBack();
    }


    /**
     * 앞으로 가기
     * @param v
     */
    @Clicks({R.id.btn_b_front, R.id.btn_r_front})
    private void btnFront(View v) {
        wrapper.goFront();
    }


    /**
     * 집으로 가기
     * @param v
     */
    @Clicks({R.id.btn_b_home, R.id.btn_r_home})
    private void btnHome(View v) {
        wrapper.goHome();
    }


    /**
     * 검색으로 가기
     * @param v
     */
    @Clicks({R.id.btn_b_search, R.id.btn_b_search_l, R.id.btn_r_search})
    private void Search(View v) {
        wrapper.goSearch();
    }


    /**
     * 현재 URL 공유
     * @param v
     */
    @Clicks({R.id.btn_b_mypage, R.id.btn_r_mypage})
    private void btnMypage(View v) {
        // The mypage buttons share the current page URL through the system chooser.
        shareTextUrl();
    }

    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // With this flag, the activity picked from the chooser is cleared when the task is reset,
        // so relaunching returns to this screen.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "공유하기");
        // The shared text is the app name, " : " and the wrapper's current URL.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) +" : "+wrapper.getCurrentUrl());

        startActivity(Intent.createChooser(share, "공유하기"));
    }

    /**
     * Offers a fixed-name image file at the external storage root to a share chooser as a file
     * URI.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String imagePath = Environment.getExternalStorageDirectory() + "/"
                + "myImage.png";

        File imageFileToShare = new File(imagePath);

        Uri uri = Uri.fromFile(imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Share Image!"));
    }
}
