/*
 * Common base for the app's activities. It binds annotated views through GQuery whenever the
 * content changes, passes each new activity to the application's setApi, and provides navigation
 * helpers with slide animations. It also drives a camera and gallery flow: granted permissions
 * restart a capture, and onActivityResult checks read-storage permission before handing a captured
 * path or picked image to the makePicture and selectPhoto hooks. Cookie helpers copy stored
 * cookies into the web CookieManager. A local broadcast receiver is registered only between
 * onResume and onPause.
 */
package com.cyvavia.sansingak.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.cyvavia.sansingak.R;
import com.cyvavia.sansingak.common.Constants;
import com.cyvavia.sansingak.util.FileUtils;
import com.cyvavia.sansingak.util.JSON;
import com.cyvavia.sansingak.util.SoftKeyboard;
import com.cyvavia.sansingak.util.TakePicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONObject;

import ra.genius.query.finder.GQuery;

public class BaseActivity extends AppCompatActivity {

    private LocalBroadcastManager localBroadcastManager;
    protected BaseApplication app;
    /**
     * One GQuery per activity; its view bindings are reapplied in onContentChanged.
     */
    protected GQuery GQ = new GQuery();

    /**
     * Output path reported by TakePicture when a capture starts; read back in onActivityResult for
     * REQ_CAMERA.
     */
    protected String makeFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (BaseApplication) getApplication();
        app.setApi(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    protected void controlButton(SoftKeyboard softKeyboard) {
        softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView or addContentView, so @FindId and @Click annotations
        // resolve against the current content root. An activity that never sets content keeps
        // those fields null.
        GQ.apply(this, this, findViewById(android.R.id.content));
    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("push-receiver");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so the receiver only listens while the activity
        // is in front. The two calls must stay paired, or unregistering would fail or leak.
        localBroadcastManager.registerReceiver(pushReceiver, new IntentFilter("push-receiver"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        localBroadcastManager.unregisterReceiver(pushReceiver);
    }

    /**
     * Activity 이동
     *
     */
    protected void goActivity(Context context, Class classFile) {
        Intent intent = new Intent(context, classFile);
        startActivity(intent);
        // Entering slide animation; popActivity uses the mirrored pair when leaving.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Activity 이동
     *
     */
    protected void goActivity(Context context, Class classFile, Bundle bundle) {
        Intent intent = new Intent(context, classFile);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * 기록에 남지 않는 Activity로 이동
     *
     */
    protected void goClearActivity(Context context, Class classFile, Bundle bundle) {
        Intent intent = new Intent(context, classFile);
        intent.putExtras(bundle);
        // setFlags replaces any existing flags. NO_HISTORY keeps the started activity out of the
        // back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Activity 종료
     *
     */
    protected void popActivity() {
        // overridePendingTransition runs right after finish so the exit animation applies to this
        // closing.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

    @Override
    public void onBackPressed() {
        Log.d("BaseActivity", "onBackPressed");
        // By default Back closes only this activity with the exit animation; subclasses override
        // it for exit confirmation.
        popActivity();
    }

    public void endApp() {

        // finishAffinity closes the other activities in the task, and killProcess then ends the
        // process, so nothing after this call runs.
        finish();
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * 뷰를 찾는다.
     * <br>
     * 사용 시 앞에 형변환을 명시해야 한다.
     * <pre>
     * ex) TextView text = find(R.id.text);
     * </pre>
     *
     * @param id
     *            찾고자 하는 뷰의 아이디값
     *
     */
    protected <T> T find(int id) {
        return GQ.find(id);
    }

    /**
     * 뷰를 찾는다.
     * <br>
     * 사용 시 앞에 형변환을 명시해야 한다.
     * <pre>
     * ex) TextView text = find(R.id.text);
     * </pre>
     *
     * @param id
     *            찾고자 하는 뷰의 아이디값
     * @param view
     *            찾고자 하는 뷰의 부모 뷰
     *
     */
    protected <T> T find(int id, View view) {
        return GQ.find(id, view);
    }

    /**
     * view를 찾는다.
     *
     * <pre>
     * ex) view(R.id.text);
     * </pre>
     * @param id
     *            찾고자 하는 뷰의 아이디값
     *
     */
    protected View view(int id) {
        return GQ.view(id);
    }

    /**
     * view를 찾는다.
     *
     * <pre>
     * ex) view(R.id.text);
     * </pre>
     * @param id
     *            찾고자 하는 뷰의 아이디값
     * @param view
     *            찾고자 하는 뷰의 부모 뷰
     *
     */
    protected View view(int id, View view) {
        return GQ.view(id, view);
    }

    /**
     * 뷰에 onClick을 설정한다.
     *
     * <pre>
     * ex) click(R.id.button);
     * </pre>
     * @param ids
     *            설정할 뷰의 id값
     *
     */
    protected void click(int ... ids) {
        GQ.click(ids);
    }

    /**
     * 뷰에 onClick을 설정한다.
     *
     * <pre>
     * ex) click(R.id.button);
     * </pre>
     * @param id
     *            설정할 뷰의 id값
     * @param methodName
     *            설정할 메소드의 이름
     *
     */
    protected void click(int id, String methodName) {
        GQ.click(id, methodName);
    }


    // 카메라 촬영 (1개)
    protected void takeCamera() {
        // Shared request codes let onRequestPermissionsResult and onActivityResult recognise this
        // capture.
        takeCamera(Constants.REQ_CAMERA, Constants.REQ_PERMISSION_CAMERA);
    }

    // 갤러리 이동 (1개)
    protected void takeGallery() {
        takeGallery(1);
    }

    // 갤러리 이동
    protected void takeGallery(int i) {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Lets the user pick an image in any app that answers GET_CONTENT; the result arrives
        // under REQ_PHOTO.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constants.REQ_PHOTO);
    }

    protected void takeCamera(int req, int reqPermission) {
        // The listener keeps the output path TakePicture reports, so onActivityResult can check
        // that file later.
        TakePicture.takeCamera(this, req, reqPermission, new TakePicture.OnOutputFileListener(){
            @Override
            public void makeFile(String path) {
                makeFilePath = path;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode) {
            case Constants.REQ_PERMISSION_CAMERA:
                // A capture or gallery pick restarts only when the single requested permission was
                // granted; a denial leaves the flow stopped.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeCamera();
                }
                break;
            case Constants.REQ_PERMISSION_GALLERY:
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeGallery();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hooks; subclasses override makePicture and selectPhoto to receive the captured path or
     * the picked paths.
     */
    protected void makePicture(String path) {

    }

    protected void selectPhoto(List<String> selectedPhoto) {

    }

    protected void picture() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Without read-storage permission, the result is dropped and the permission is requested
        // with code 0. Code 0 matches neither retry case, so the user must repeat the action after
        // granting. super.onActivityResult is also skipped on this path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
        else {

            System.out.println("requestCode : " + requestCode);
            System.out.println("resultCode : " + resultCode);

            switch (requestCode) {
                case Constants.REQ_CAMERA:
                    // makeFilePath stays null if no path was reported. The hook fires only when
                    // the file exists, so a cancelled shot that wrote nothing is ignored.
                    if (resultCode == RESULT_OK && makeFilePath != null) {
                        File file = new File(makeFilePath);
                        if (file.exists()) {
                            makePicture(makeFilePath);
                        }
                    }
                    break;
                case Constants.REQ_PHOTO:
                    if (resultCode == RESULT_OK) {
                        System.out.println("******************Constants.REQ_PHOTO*************");

                        // Only the single URI in data is used. FileUtils turns it into a path,
                        // which reaches selectPhoto as a one-element list.
                        Uri selectedImageUri = data.getData();
                        List<String> selectedList = new ArrayList<>();
                        selectedList.add(FileUtils.getPath(this, selectedImageUri));

                        selectPhoto(selectedList);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setttingCookie() {
        try {
            // Stored cookies are JSON objects joined by "///". For example, two objects joined
            // that way give two setCookie calls. Any exception, such as a missing cookie string,
            // ends the loop and is only printed.
            String[] strCookies = app.getPrefManager().getCookies().split("///");

            for (int i = 0; i < strCookies.length; i++) {
                JSONObject job = JSON.createObject(strCookies[i]);

                Cookie cookieTemp = new Cookie();
                cookieTemp.setDomain(JSON.getString(job, "cookieDomain"));
                cookieTemp.setName(JSON.getString(job, "cookieName"));
                cookieTemp.setPath(JSON.getString(job, "cookiePath"));
                cookieTemp.setValue(JSON.getString(job, "cookieValue"));

                // The header is "name=value; Domain=domain" and is set against the domain as its
                // URL; the stored path is read but not included.
                String _cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();

                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), _cookieString);

                Log.d("CookieUrl", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideKeypad(Context context){
        View focused = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focused != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    protected void setttingCookie2(String setValue) {
        try {
            // The loop count comes from the stored cookie list, but every pass writes the same
            // cookie: name ck_mb_app, a fixed domain, path "/" and the given value.
            String[] strCookies = app.getPrefManager().getCookies().split("///");

            for (int i = 0; i < strCookies.length; i++) {
                JSONObject job = JSON.createObject(strCookies[i]);

                Cookie cookieTemp = new Cookie();
                cookieTemp.setDomain("site.example");
                cookieTemp.setName("ck_mb_app");
                cookieTemp.setPath("/");
                cookieTemp.setValue(setValue);

                String _cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();

                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), _cookieString);

                Log.d("CookieUrl", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
