/*
 * Configures a GWebView for a hybrid web app and carries events between page script and native
 * Android features. The constructor sets up the view settings, a JavaScript bridge named
 * "Android", a WebViewClient that catches hybrid-scheme links and offline navigation, and a
 * WebChromeClient for popups, JS dialogs and file pickers. Native results go back to the page by
 * loading javascript: URLs that call deviceInfo, locationInfo or updateImage. The hosting Activity
 * must pass its onActivityResult calls here so pending picker callbacks and picked images are
 * delivered. The context must be an Activity, because several paths cast it.
 */
package com.cyvavia.sansingak.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavia.sansingak.R;
import com.cyvavia.sansingak.base.BaseApplication;
import com.cyvavia.sansingak.common.Constants;
import com.cyvavia.sansingak.dialog.DialogTitleCotent;
import com.cyvavia.sansingak.manager.WindowPopupManager;
import com.cyvavia.sansingak.util.AlertUtils;
import com.cyvavia.sansingak.util.JSON;
import com.cyvavia.sansingak.util.NetworkUtil;
import com.cyvavia.sansingak.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONObject;

/**
 * 웹뷰
 */

public class WebViewWrapper {

    private Context context;
    private GWebView webView;
    private OnWebViewPageFinishedListener pageFinishListener;
    /**
     * Popup dialog for a window opened by page script. It is non-null only between onCreateWindow
     * and its dismissal, and while set, sendData forwards picker results to it instead of this
     * view's callbacks.
     */
    private WindowOpenDialog openDialog;
    private OnCloseListener closeListener;
    /**
     * Source of the preference, user and popup managers; the constructor casts
     * getApplicationContext, so the application class must be a BaseApplication.
     */
    private BaseApplication app;

    /**
     * Request codes checked in onActivityResult. FILECHOOSER_RESULTCODE and PICK_IMAGE_REQ_CODE
     * carry picker results and REQ_GPS is only logged; the two REQ_PERMISSION codes go to
     * requestPermissions, so their results arrive at the Activity.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQ_PERMISSION_CAMERA = 2;
    public static final int REQ_PERMISSION_GPS = 3;
    public static final int PICK_IMAGE_REQ_CODE=4;
    public static final int REQ_GPS = 100;
    /**
     * Static, so every wrapper shares one loading dialog; a new one is built only when none is
     * showing.
     */
    private static AppCompatDialog progressDialog;
    private WindowPopupManager popupManager;

    /**
     * Third argument of locationInfo: GPS_ON when a last-known fix exists, GPS_OFF when there is
     * none.
     */
    public static final String GPS_ON = "0";
    public static final String GPS_OFF = "1";

    private boolean isFirst = true;



    /**
     * Pending file-picker callbacks. uploadMessage comes from the older openFileChooser hooks and
     * uploadMessages from onShowFileChooser; sendData answers whichever is set and then clears it.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadMessages = null;

    /**
     * All settings and clients are installed here, so the view is ready before the first loadUrl.
     */
    public WebViewWrapper(Context context, GWebView view){
        this.context = context;
        webView = view;
        app = (BaseApplication) context.getApplicationContext();

        initSetting();
    }

    /**
     * WebView timers are process-wide, so pausing and resuming here affects JavaScript timers in
     * every WebView, popup children included.
     */
    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    private void initSetting(){
        initWebView();
    }



    /**
     * Below Lollipop, CookieSyncManager has to exist before CookieManager is used, so it is
     * created first. Cookies are set before the load so that the first request already carries
     * them.
     */
    public void loadUrl(String url){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(context);
        }

        setttingCookie();


        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        webView.getSettings().setJavaScriptEnabled(true);

        // Lets script call window.open without a user gesture; together with
        // setSupportMultipleWindows below, such calls reach ChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Honours the page's viewport meta tag and starts zoomed out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);


        webView.getSettings().setSupportMultipleWindows(true); //팝업 허용

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Appends " brFlag" to the platform user agent, so every request from this view carries
        // that token.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " brFlag");
        // Page script sees this object as window.Android and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JavaScriptInterface(context), "Android");
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }


    public boolean canGoBack() {
        return webView.canGoBack();
    }

    // "action" 호스트로 들어온 cmd 파라미터에 따라 앱 기능을 호출한다
    private void nativeCall(String url){
        // Precondition: the URL has a host and, for the hybrid host, the action query parameter;
        // otherwise the equals calls throw NullPointerException.
        Uri uri = Uri.parse(url);
        if(uri.getHost().equals(Constants.HYBRID_HOST)){
            String actionParam = uri.getQueryParameter(Constants.HYBRID_ACTION_PARAM);
            if(actionParam.equals(Constants.GET_APP_INFO)){
                // Replies by calling the page's deviceInfo with the stored registration id, the
                // device-type constant and the Android id, each inside single quotes.
                webView.loadUrl(String.format("javascript:deviceInfo('%s', '%s', '%s')",
                        app.getPrefManager().getRegistrationId(), Constants.DEVICE_TYPE_ANDROID, Utils.androidId(context)));
            } else if(actionParam.equals(Constants.SCAN_DATA)){
                checkScan();
            } else if(actionParam.equals(Constants.GET_LOCATION_INFO)){
                checkGps();
            } else {
                actionParam.equals(Constants.ANDROID_INTENT);
            }
        }
    }

    /**
     * On API 23+ without fine-location permission, it only asks for it and returns. The page gets
     * no locationInfo from this call, and this class has no permission-result handler, so the page
     * must ask again.
     */
    private void checkGps(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PermissionChecker.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQ_PERMISSION_GPS);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Uses cached fixes only and starts no new location request: GPS first, then the network
        // provider. If both are null, locationInfo gets empty strings and GPS_OFF.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(location == null){
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if(location == null){
            sendLocation("", "", GPS_OFF);
        } else {
            sendLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), GPS_ON);
        }
    }

    /**
     * On API 23+ it only makes sure the camera permission is requested; once the permission is
     * granted, it does nothing more here.
     */
    public void checkScan(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PermissionChecker.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CAMERA}, REQ_PERMISSION_CAMERA);
            return;
        }
    }

    public void refresh(){
        webView.reload();
    }

    public void goFront(){
        // Does nothing when there is no forward entry; goBack below works the same way.
        if(webView.canGoForward()){
            webView.goForward();
        }
    }

    public void goBack(){
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

    public void goHome(){
        // These fixed pages go straight to webView.loadUrl, not this class's loadUrl, so cookies
        // are not applied again.
        webView.loadUrl("http://site.example");
    }

    public void goSearch(){
        webView.loadUrl("http://site.example/bbs/search.php");
    }

    public void goMypage(){
        webView.loadUrl("http://site.example/bbs/mypage.php");
    }

    /**
     * Calls the page's locationInfo by loading a javascript: URL; for example, a fix at 37.5,
     * 127.0 becomes javascript:locationInfo('37.5', '127.0', '0').
     */
    public void sendLocation(String lat, String lng, String gpsFlag){
        System.out.println("lat : " + lat);
        System.out.println("lng : " + lng);
        System.out.println("gpsFlag : " + gpsFlag);
        webView.loadUrl(String.format("javascript:locationInfo('%s', '%s', '%s')", lat, lng, gpsFlag));
    }


    /**
     * Hybrid-scheme links go to nativeCall. Other navigations are stopped with an alert while the
     * device is offline. The client also reports finished pages and load errors.
     */
    private class CustomWebViewClient extends WebViewClient {

        public static final String INTENT_PROTOCOL_START = "intent:";
        public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
        public static final String INTENT_PROTOCOL_END = ";end;";


        public CustomWebViewClient(){

        }
        @Override
        public void onPageStarted(WebView view, String url,Bitmap favicon) {
            Log.d("onPageStarted", "moveUrl-."+url);
        }


        /**
         * Fires for each finished load in the main view; the listener is set through
         * setOnWebViewLodingEndListener.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if( pageFinishListener != null ) {
                pageFinishListener.finished();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Shows a toast and then a dialog. Both the confirm and dismiss paths call
         * handler.cancel(), so the page with the certificate error does not load.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Toast.makeText(context, "onReceivedSslError", Toast.LENGTH_SHORT).show();

            error.getPrimaryError();
            DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(context);
            dialogTitleCotent.show("알림", "안전 페이지로 이동하시겠습니까?", new DialogTitleCotent.OnSelectUsingListener() {
                @Override
                public void onSelectUsing() {
                    handler.cancel();
                }

                @Override
                public void onDismiss() {
                    handler.cancel();
                }
            });
        }

        /**
         * The alert's button retries by loading failingUrl again in the main view, without
         * applying cookies again.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("onReceivedError", "onReceivedError//"+errorCode+"//"+failingUrl);
            AlertUtils.showAlert(context, "네트워크를 확인해주세요", (dialog, which) -> webView.loadUrl(failingUrl));
        }


        /**
         * Clears the back and forward history of the main view only, not of popup views.
         */
        public void clear() {
            webView.clearHistory();
        }

        /**
         * API 24+ variant; older devices use the String overload below. Returning true stops the
         * WebView's own load: for hybrid-scheme URLs after nativeCall, and while offline after an
         * alert whose button does nothing more.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){

            Log.d("web", "ShouldCustomWebViewClient1->"+request.getUrl());
            Uri url = request.getUrl();
            String urlString = url.toString();
            String scheme = url.getScheme();
            if(Constants.HYBRID_SCHEME.equals(scheme)){
                nativeCall(urlString);
                return true;
            }

            // The offline check runs only for URLs that are not hybrid-scheme; returning false
            // lets the WebView load the URL itself.
            if(NetworkUtil.getNetworkStatus(context).equals(NetworkUtil.NOT_CONNECTED)){
                AlertUtils.showAlert(context, "네트워크를 확인해주세요", (dialog, which) -> {

                });
                return true;
            }
            return false;
        }



        /**
         * Same logic as the request overload, used on devices below API 24.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("web", "ShouldCustomWebViewClient2->"+url);
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if(Constants.HYBRID_SCHEME.equals(scheme)){
                nativeCall(url);
                return true;
            }

            if(NetworkUtil.getNetworkStatus(context).equals(NetworkUtil.NOT_CONNECTED)){
                AlertUtils.showAlert(context, "네트워크를 확인해주세요", (dialog, which) -> {

                });
                return true;
            } else {
                return false;
            }
        }


    }


    private class ChromeClient extends WebChromeClient {

        /**
         * A fresh GWebView is handed back through the WebViewTransport in resultMsg. sendToTarget
         * completes the handoff, and returning true tells the WebView that a window was supplied.
         */
        @Override
        public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg ) {

            // When the popup manager allows it, the child view is shown inside a WindowOpenDialog
            // that stays in openDialog until it is dismissed.
            if(app.getWindowPopupManager().isOpenAble()) {
                GWebView childView = new GWebView( context );
                childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView( childView );
                resultMsg.sendToTarget();

                openDialog = new WindowOpenDialog( context );
                openDialog.setWebView( childView );

                openDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss( DialogInterface dialog ) {
                        if( openDialog != null ) {
                            openDialog = null;
                        }
                    }
                } );
                openDialog.show();
            } else {
                // 팝업을 열 수 없으면 요청된 주소를 기존 웹뷰에서 연다
                GWebView childView = new GWebView( context );
                // The child is never added to a layout; it catches its first navigation, loads
                // that URL in the main view instead, and returns true so the child itself does not
                // load it.
                childView.setWebViewClient( new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                        webView.loadUrl( url );
                        return true;
                    }
                } );

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView( childView );
                resultMsg.sendToTarget();
            }

            return true;
        }

        /**
         * Runs when script closes a window; it only notifies closeListener and does not dismiss
         * openDialog itself.
         */
        @Override
        public void onCloseWindow( WebView window ) {
            if( closeListener != null ) {
                closeListener.onClose();
            }

        }

        /**
         * Returning true means the app shows the dialog itself. The page's script waits until
         * result.confirm is called, so the dialog cannot be cancelled and has only an OK button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }

        /**
         * confirm() in the page returns true for OK and false for No. The dialog cannot be
         * cancelled, so back or an outside touch cannot leave the script waiting.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }


        /**
         * Not overrides: these are hidden hooks that older WebView versions call for file inputs
         * before onShowFileChooser existed. All three store the single-Uri callback and open the
         * same picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            showFileChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            showFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {

            uploadMessage = uploadMsg;
            showFileChooser();
        }

        /**
         * API 21+ path. Returning true commits to calling filePathCallback once, which sendData
         * does when the result arrives; the picker accepts any type whatever fileChooserParams
         * says.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            uploadMessages = filePathCallback;

            showFileChooser();
            return true;
        }

    }
    /**
     * Opens a system chooser for any openable file. The result returns to the Activity with
     * FILECHOOSER_RESULTCODE and must be passed on to onActivityResult here.
     */
    private void showFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        ((Activity)context).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void setNetworkUI(){
        String networkType = NetworkUtil.getNetworkStatus(context);
    }


    /**
     * Clearing the callback after use lets the WebView open another chooser later.
     */
    public void sendData( int resultCode, Intent intent ) {


        if( openDialog != null ) {
            openDialog.sendData(resultCode, intent);
        } else {
            // A cancelled pick or a missing intent gives null, which tells the page that no file
            // was chosen.
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent
                        .getData();
            }

            if( uploadMessage != null ) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

            if( uploadMessages != null ) {
                // The array callback reads getDataString: one picked item becomes a one-element
                // array, while a null intent or null data string sends null.
                if (intent != null) {
                    String dataString = intent.getDataString();
                    Uri[] results = null;
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }

                    uploadMessages.onReceiveValue(results);
                } else
                    uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
        }
    }


    private void sendBarcodeData( Intent intent ) {

        if( intent != null ) {
            System.out.println("data.getData() : " + intent.getData());

        }

    }

    /**
     * Must be called from the Activity's onActivityResult. An image picked through selectImage is
     * base64-encoded off the main thread and passed to the page's updateImage(mimeType, data); the
     * switch below sends file-chooser results to sendData.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if(requestCode == PICK_IMAGE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            final Uri selectedImageUri = data.getData();


            // doInBackground reads the whole file into memory on a worker thread; onPostExecute
            // runs on the main thread, where loadUrl has to be called.
            new AsyncTask<Uri, Void, String>(){
                @Override
                protected void onPostExecute( String returnValue ) {
                    webView.loadUrl(returnValue);
                }

                @Override
                protected String doInBackground(Uri... params) {
                    String mimeType = getMimeType(params[0]);
                    // If the file cannot be read, fileToString returns an empty string, so
                    // updateImage receives ''.
                    String result = fileToString(uriToFile(params[0]));

                    Log.d("doInBackground", "javascript:updateImage('" + mimeType + "', '" + result + "');");

                    String query = "javascript:updateImage('" + mimeType + "', '" + result + "');";

                    return query;
                }
            }.execute(selectedImageUri);

        }
        // This still runs after the image branch; PICK_IMAGE_REQ_CODE matches no case here.
        switch(requestCode) {
            case FILECHOOSER_RESULTCODE:
                sendData( resultCode, data );
                break;

            // REQ_GPS results are only logged.
            case REQ_GPS:
                System.out.println("**********REQ_GPS**************");
                System.out.println("resultCode : " + resultCode);

                break;

        }
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnWebViewLodingEndListener( OnWebViewPageFinishedListener listener ) {
        this.pageFinishListener = listener;
    }

    public void setOnCloseListener( OnCloseListener listener ) {
        this.closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnWebViewPageFinishedListener {
        public void finished();
    }


    /**
     * Asks the ContentResolver; a null result shows up as the text null inside the updateImage
     * call.
     */
    public String getMimeType(Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    public String getCurrentUrl(){
        return webView.getUrl();
    }

    public String getTitle(){
        return webView.getTitle();
    }

    /**
     * For content URIs it reads the media DATA column of the first row, and an empty cursor leaves
     * the path empty. Other schemes use the URI path directly. A null scheme or null cursor throws
     * the NullPointerException that the signature declares.
     */
    private File uriToFile(Uri uri) throws NullPointerException {
        String path = "";
        String[] projection = {MediaStore.Images.Media.DATA};
        if (uri.getScheme().equalsIgnoreCase("content")) {
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        } else
            path = uri.getPath();
        return new File(path);
    }


    /**
     * Its methods run on a WebView background thread, not the main thread, which is why onPageOpen
     * posts its UI work to the main looper.
     */
    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context ctx) {
            this.context = ctx;
        }

        @JavascriptInterface
        public void onPageOpen( String key ) {
            // Shows a dialog with fixed texts after a 100 ms delay; both callbacks are empty, so
            // the dialog only informs the user.
            new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
                @Override
                public void run() {

                    DialogTitleCotent dialogTitleCotent = new DialogTitleCotent(context);
                    dialogTitleCotent.show("발송", "확인", new DialogTitleCotent.OnSelectUsingListener() {
                        @Override
                        public void onSelectUsing() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                }
            }, 100 );
        }

        @JavascriptInterface
        public void selectImage(){
            Log.d("selectImage", "ㅋㅋ");
            // Opens the gallery for images. The result must reach onActivityResult with
            // PICK_IMAGE_REQ_CODE, which sends the image back to the page.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, PICK_IMAGE_REQ_CODE);
        }
    }

    /**
     * Reads the file in 1 KB chunks into memory and then base64-encodes all of it. For example, a
     * 3,000-byte image gives 4,000 base64 characters, plus the line breaks that Base64.DEFAULT
     * inserts. Any IOException returns an empty string.
     */
    public String fileToString(File file) {

        String fileString = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = fileInputStream.read(buf)) != -1) {
                byteOutStream.write(buf, 0, len);
            }
            byte[] fileArray = byteOutStream.toByteArray();
            fileString = Base64.encodeToString(fileArray, Base64.DEFAULT);
            fileInputStream.close();
            byteOutStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileString;
    }


    /**
     * Splits the stored cookies on "///" and, once for each entry, writes ck_mb_app with setValue
     * on a fixed domain. Exceptions are printed and end the loop.
     */
    protected void setttingCookie2(String setValue){
        try {
            String[] strCookies = app.getPrefManager().getCookies().split("///");

            for( int i = 0; i < strCookies.length; i++ ) {
                JSONObject job = JSON.createObject(strCookies[i]);
                Cookie cookieTemp = new Cookie();

                cookieTemp.setDomain("brand.example");
                cookieTemp.setName("ck_mb_app");
                cookieTemp.setPath("/");
                cookieTemp.setValue(setValue);
                String cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();
                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), cookieString);
                Log.d("CookieUrl", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs only for logged-in users. Preferences hold cookies as JSON objects joined by "///",
     * each with cookieDomain, cookieName, cookiePath and cookieValue. Two saved entries give two
     * setCookie calls, each keyed by its own domain; an exception skips the remaining entries.
     */
    protected void setttingCookie(){
        if( !app.getUserManager().isLogin() ) {
            return;
        }

        try {
            String[] strCookies = app.getPrefManager().getCookies().split("///");
            for( int i = 0; i < strCookies.length; i++ ) {
                JSONObject job = JSON.createObject(strCookies[i]);
                Cookie cookieTemp = new Cookie();
                cookieTemp.setDomain(JSON.getString(job, "cookieDomain"));
                cookieTemp.setName(JSON.getString(job, "cookieName"));
                cookieTemp.setPath(JSON.getString(job, "cookiePath"));
                cookieTemp.setValue(JSON.getString(job, "cookieValue"));

                String cookieString = cookieTemp.getName() + "=" + cookieTemp.getValue() + "; Domain=" + cookieTemp.getDomain();
                CookieManager.getInstance().setCookie(cookieTemp.getDomain(), cookieString);
                Log.d("CookieUrl For", cookieTemp.getName() + "; Domain=" + cookieTemp.getDomain() + " ");
            }


        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Starts classFile with a left-slide transition; overridePendingTransition needs the context
     * to be an Activity.
     */
    protected void goActivity(Context context, Class classFile) {
        Intent intent = new Intent(context, classFile);
        context.startActivity(intent);

        ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Same as above, with the bundle's extras copied into the intent.
     */
    protected void goActivity(Context context, Class classFile, Bundle bundle) {
        Intent intent = new Intent(context, classFile);
        intent.putExtras(bundle);
        context.startActivity(intent);

        ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }


    /**
     * The reverse slide is set right after finish so that it applies to this closing transition.
     */
    protected void popActivity(){
        ((Activity)context).finish();
        ((Activity)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    /**
     * Does nothing for a null or finishing activity. If the shared dialog is already showing, only
     * its message changes; otherwise a new transparent dialog that cannot be cancelled is built.
     * In both cases the frame animation is posted so that it starts after the view is attached.
     */
    public void progressON(final Activity activity, String message) {

        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (progressDialog != null && progressDialog.isShowing()) {
            progressSET(message);
        } else {

            progressDialog = new AppCompatDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_loading);

            progressDialog.show();


        }


        final ImageView img_loading_frame = progressDialog.findViewById(R.id.iv_frame_loading);
        // The layout's image background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable frameAnimation = (AnimationDrawable) img_loading_frame.getBackground();
        img_loading_frame.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });


        TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
        // A null or empty message keeps the text from the layout.
        if (!TextUtils.isEmpty(message)) {
            tv_progress_message.setText(message);
        }
    }


    /**
     * Does nothing unless the shared dialog is showing.
     */
    public void progressSET(String message) {


        if (progressDialog != null && progressDialog.isShowing()) {

            TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
            if (!TextUtils.isEmpty(message)) {
                tv_progress_message.setText(message);
            }

        } else {
            return;
        }
    }


    /**
     * Only dismisses the dialog; the static reference stays until the next progressON builds a new
     * one.
     */
    public void progressOFF() {


        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
