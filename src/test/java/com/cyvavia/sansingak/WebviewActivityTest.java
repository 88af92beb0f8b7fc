/*
 * Drives WebviewActivity under Robolectric and checks how it answers what its WebView reports. The
 * ShadowWebView of the activity's GWebView gives the last loaded URL, the reload and history-move
 * counts, the installed WebViewClient and WebChromeClient, and the JavaScript bridge; tests call
 * those callbacks directly, as the browser would. Alerts raised in reply are found through
 * ShadowAlertDialog and answered with press. Started activities and permission requests are read
 * from ShadowActivity and answered through receiveResult or onRequestPermissionsResult. setUp
 * opens the screen on HOME, and a test that needs other extras calls start again, which replaces
 * all four activity fields.
 */
package com.cyvavia.sansingak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvavia.sansingak.base.BaseApplication;
import com.cyvavia.sansingak.webview.GWebView;
import com.cyvavia.sansingak.webview.WebViewWrapper;
import com.cyvavia.sansingak.webview.WindowOpenDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private static final String HOME = "http://shop.example";

    private BaseApplication app;
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity web;
    private GWebView webView;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        // Only the first call in the run starts the server; it runs before the activity is built,
        // so the property it sets is already there.
        Shop.server();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Becomes the third argument of the deviceInfo call that the native-links test expects.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        start(new Intent(app, WebviewActivity.class).putExtra("webUrl", HOME));
    }

    /** Starts the web screen as the guide does, with webUrl. */
    private void start(Intent intent) {
        // setup takes the activity through create, start and resume, so it is resumed, which the
        // popup test relies on before it calls pause.
        controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        web = controller.get();
        webView = web.findViewById(R.id.webview);
        page = shadowOf(webView);
    }

    private WebViewClient client() {
        return page.getWebViewClient();
    }

    private WebChromeClient chrome() {
        return page.getWebChromeClient();
    }

    /** Presses a button of the latest alert; its listener runs on the main looper. */
    private void press(int button) {
        latestAlert().getButton(button).performClick();
        // A click on an AlertDialog button reaches its listener through a Handler message, so the
        // looper must be idled before the effect can be checked.
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** window.open from the page: the child view that the app hands back. */
    private WebView openWindow() {
        // WebViewTransport is an inner class of WebView; the app is expected to put the child view
        // into it and return true, and the child is then read back from it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(chrome().onCreateWindow(webView, false, true, message));
        return transport.getWebView();
    }

    /**
     * Request for the shouldOverrideUrlLoading overload that takes a WebResourceRequest: a
     * main-frame GET with a gesture and no headers; only the getDeviceInfo check uses it, and the
     * other links go through the String overload.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void toolbarButtonsDriveThePageAndShareItsUrl() {
        web.findViewById(R.id.btn_b_refresh).performClick();
        web.findViewById(R.id.btn_r_refresh).performClick();
        assertEquals(2, page.getReloadInvocations());

        web.findViewById(R.id.btn_b_search).performClick();
        // Search and home load site.example addresses, not HOME, so these two buttons do not
        // follow the webUrl the screen was opened with.
        assertEquals("http://site.example/bbs/search.php", page.getLastLoadedUrl());
        web.findViewById(R.id.btn_r_home).performClick();
        assertEquals("http://site.example", page.getLastLoadedUrl());
        // Two history entries give the back button a page to go back to, and then the forward
        // button one to return to.
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory(HOME + "/item");
        web.findViewById(R.id.btn_b_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        web.findViewById(R.id.btn_r_front).performClick();
        assertEquals(1, page.getGoForwardInvocations());

        web.findViewById(R.id.btn_b_mypage).performClick();
        // The mypage button is expected to share rather than open a page: the chooser wraps an
        // intent whose text joins the app name, " : " and the current URL.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web.getString(R.string.app_name) + " : " + webView.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkLoadsAfterTheHomePageOrAtOnce() {
        // Only url is given here, yet HOME is loaded first; the link waits until onPageFinished
        // reports HOME.
        start(new Intent(app, WebviewActivity.class).putExtra("url", HOME + "/event"));
        assertEquals(HOME, page.getLastLoadedUrl());
        client().onPageFinished(webView, HOME);
        assertEquals(HOME + "/event", page.getLastLoadedUrl());

        // Once the screen is running, a new intent's url is loaded at once without going through
        // HOME.
        controller.newIntent(new Intent().putExtra("url", HOME + "/item"));
        assertEquals(HOME + "/item", page.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryElseAsksTwiceWithinThreeSecondsToEnd() {
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory(HOME + "/item");
        // With history, back moves one step instead of counting towards exit; afterwards the index
        // is 0 with nothing behind it, so the next press goes down the exit path.
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(HOME, webView.getUrl());

        web.onBackPressed();
        assertEquals(web.getString(R.string.main_finish_msg), ShadowToast.getTextOfLatestToast());
        // Three seconds already fall outside the window: the next press counts as a new first
        // press and the activity keeps running, while the press right after it, inside the window,
        // finishes it and kills the process.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void windowOpenShowsAPopupWhileResumedElseLoadsInTheMainViewAndWindowCloseClosesIt() {
        WebView child = openWindow();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WindowOpenDialog);
        assertTrue(popup.isShowing());
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertFalse(popup.isShowing());

        // Once paused, window.open gets a child that shows no dialog; a URL it is asked to load
        // returns true and goes to the main view, and the latest dialog is still the earlier
        // popup.
        controller.pause();
        WebView hidden = openWindow();
        assertTrue(shadowOf(hidden).getWebViewClient().shouldOverrideUrlLoading(hidden, HOME + "/pop"));
        assertEquals(HOME + "/pop", page.getLastLoadedUrl());
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageCallbacksAskNativelyAndRetryOrStopLoads() {
        JsResult alert = new JsResult(r -> { });
        assertTrue(chrome().onJsAlert(webView, HOME, "saved", alert));
        assertEquals("saved", shadowOf(latestAlert()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        assertTrue(chrome().onJsConfirm(webView, HOME, "delete?", confirm));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());

        // A one-element array lets the anonymous handler record which of proceed or cancel was
        // called last.
        String[] ssl = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { ssl[0] = "proceed"; }
            @Override public void cancel() { ssl[0] = "cancel"; }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://shop.example");
        client().onReceivedSslError(webView, handler, error);
        assertEquals("알림", shadowOf(latestAlert()).getTitle());
        // The positive button of this dialog is expected to lead to cancel(), not proceed().
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancel", ssl[0]);
        client().onReceivedSslError(webView, handler, error);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", ssl[0]);

        // A failed load sends the main view back to HOME at once; the alert's positive button then
        // retries the URL that failed.
        client().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", HOME + "/broken");
        assertEquals(HOME, page.getLastLoadedUrl());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HOME + "/broken", page.getLastLoadedUrl());

        assertFalse(client().shouldOverrideUrlLoading(webView, HOME + "/next"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same ordinary link is held back by returning true, and an
        // alert is shown in its place.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(client().shouldOverrideUrlLoading(webView, HOME + "/next"));
        assertEquals("네트워크를 확인해주세요", shadowOf(latestAlert()).getMessage());
    }

    @Test
    public void aPickedFileGoesBackToThePageThatAskedForIt() {
        // One-element arrays hold what each chooser callback received, so the test can tell which
        // page got a result.
        Uri[][] main = new Uri[1][];
        Uri[][] popup = new Uri[1][];
        chrome().onShowFileChooser(webView, v -> main[0] = v, null);
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebViewWrapper.FILECHOOSER_RESULTCODE, asked.requestCode);
        Uri picked = Uri.parse("file:///sdcard/Download/a.pdf");
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, main[0]);

        WebView child = openWindow();
        shadowOf(child).getWebChromeClient().onShowFileChooser(child, v -> popup[0] = v, null);
        asked = shadowOf(web).getNextStartedActivityForResult();
        Uri other = Uri.parse("file:///sdcard/Download/b.pdf");
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(other));
        assertArrayEquals(new Uri[]{other}, popup[0]);
        // main still holds the first pick, so the popup's result did not reach the main page's
        // callback.
        assertArrayEquals(new Uri[]{picked}, main[0]);
    }

    /** The gallery: a content:// Uri whose DATA column is the path in its query, typed image/png. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * MatrixCursor.addRow needs one value per column, so the projection must name exactly one
         * column; its value is the path query parameter, already decoded.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }
        /**
         * Writes are not supported: insert gives null, and delete and update change nothing and
         * return 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void javascriptBridgeSendsAPickedImageAndOpensDialogs() throws Exception {
        File image = File.createTempFile("photo", ".png");
        byte[] bytes = "PNG-BYTES".getBytes();
        Files.write(image.toPath(), bytes);
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        WebViewWrapper.JavaScriptInterface bridge = (WebViewWrapper.JavaScriptInterface) page.getJavascriptInterface("Android");

        bridge.selectImage();
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The file path travels encoded in the Uri's query, and Gallery hands it back decoded; the
        // Uri's type comes from Gallery.getType as image/png.
        Uri picked = Uri.parse("content://gallery.test/images/1?path=" + Uri.encode(image.getPath()));
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The javascript: URL may be loaded later, so Shop.await idles the main looper until it
        // appears, for at most 10 s.
        Shop.await(() -> page.getLastLoadedUrl().startsWith("javascript:updateImage"));
        // The 9 bytes of PNG-BYTES encode to 12 Base64 characters; the page is expected to get
        // them followed by one newline, with the type from Gallery.
        assertEquals("javascript:updateImage('image/png', '" + Base64.getEncoder().encodeToString(bytes) + "\n');",
                page.getLastLoadedUrl());

        bridge.onPageOpen("notice");
        // The dialog comes through the main looper, so 100 ms of looper time are run before the
        // latest alert is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("발송", shadowOf(latestAlert()).getTitle());
    }

    @Test
    public void nativeLinksAnswerDeviceInfoAndLocationAndAskForPermissions() {
        assertTrue(client().shouldOverrideUrlLoading(webView, request("native://action?cmd=getDeviceInfo")));
        // The expected token is read from FirebaseInstanceId here as well, so the check does not
        // depend on its value.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("javascript:deviceInfo('" + token + "', 'A', 'device-1')", page.getLastLoadedUrl());

        assertTrue(client().shouldOverrideUrlLoading(webView, "native://action?cmd=scanningData"));
        // No camera permission has been granted, so scanning is expected to do no more than ask
        // for it.
        assertEquals(WebViewWrapper.REQ_PERMISSION_CAMERA, shadowOf(web).getLastRequestedPermission().requestCode);

        assertTrue(client().shouldOverrideUrlLoading(webView, "native://action?cmd=getLocationInfo"));
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(WebViewWrapper.REQ_PERMISSION_GPS, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Answering with PERMISSION_DENIED gives the page empty coordinates and the flag '1'; with
        // the permission held and a last known GPS location, the same link gives its values and
        // '0'.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:locationInfo('', '', '1')", page.getLastLoadedUrl());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // 37.5 and 127.25 are exact in binary, so they become the text "37.5" and "127.25" with no
        // rounding digits.
        here.setLatitude(37.5);
        here.setLongitude(127.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(client().shouldOverrideUrlLoading(webView, "native://action?cmd=getLocationInfo"));
        assertEquals("javascript:locationInfo('37.5', '127.25', '0')", page.getLastLoadedUrl());
    }
}
