/*
 * Checks the HTTP client classes against a real loopback HttpServer, which is started fresh for
 * each test on a free port. The server's one handler stores the method, raw query, Content-Type,
 * Cookie header and body of the latest request. The arrived latch tells a test that a request
 * reached the server, and the release latch holds the /slow answer back. Each test passes one
 * Shop.Recorder as both decoder and handler, then checks what the server saw and what the recorder
 * got: entity, error text, status bean or thread.
 */
package com.cyvavia.sansingak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cyvavia.sansingak.common.api.GHClient;
import com.cyvavia.sansingak.common.api.GHHandler;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ra.genius.net.GExecutor;
import ra.genius.net.http.GHttpClient;
import ra.genius.net.http.GHttpClientGet;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static final String OK = "{\"returnCode\":1,\"returnMessage\":\"OK\",\"entity\":[]}";

    private HttpServer server;
    private String url;
    /**
     * Written on the server's pool threads and read on the test thread, hence volatile; each
     * request overwrites all five.
     */
    private volatile String method, query, contentType, cookie, body;
    private final CountDownLatch arrived = new CountDownLatch(1);
    /**
     * Kept shut while a /slow request waits on it; stopServer opens it so such a request does not
     * hold a pool thread after the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /** A loopback server that keeps the last request; /slow answers only after release, /500 and /text answer amiss, /empty with 204. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // With no Cookie header the empty list joins to "", so a contains check fails instead
            // of throwing.
            cookie = String.join(";", exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()));
            // ISO-8859-1 maps every byte to one char, so multipart content of any bytes decodes
            // and its ASCII part headers can still be found.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Counted down before any /slow wait, so a test learns the request has arrived while
            // its answer is still held back.
            arrived.countDown();
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/slow")) {
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = (path.equals("/text") ? "<html>shop</html>" : path.equals("/500") ? "{\"returnMessage\":\"boom\"}" : path.equals("/empty") ? "" : OK).getBytes();
            // A length of -1 tells HttpExchange there is no body, while 0 would mean chunked; so
            // /empty goes out as 204 with -1 and /500 as 500 with its body length.
            exchange.sendResponseHeaders(path.equals("/500") ? 500 : path.equals("/empty") ? 204 : 200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        // A cached pool gives each exchange its own thread; with the default executor, a held
        // /slow answer would block every later request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opening release first lets a pending /slow handler answer at once instead of waiting out
        // its 10 s; stop(0) does not wait for exchanges.
        release.countDown();
        server.stop(0);
    }

    private static Cookie session() {
        return new Cookie("127.0.0.1", "sid", "abc", "/", null, false);
    }

    @Test
    public void postWithAFileIsMultipart() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes());
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        GHttpClient client = new GHttpClient().setUri(url + "/upload").addParameter("title", "hello").addParameter("photo", photo)
                .addCookie(session()).setDecoder(handler).addHandler(handler);
        client.execute();

        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"title\"") && body.contains("hello"));
        assertTrue(body, body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\"") && body.contains("JPEGDATA"));
        assertTrue(cookie, cookie.contains("sid=abc"));
        assertEquals(0, handler.entity.length());
    }

    @Test
    public void getSendsItsParametersInTheQuery() throws Exception {
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        // The URI already carries lang=ko, so the parameters follow it: "a b" is sent as a+b and
        // the int 2 as its text, giving lang=ko&q=a+b&page=2.
        new GHttpClientGet().setUri(url + "/find?lang=ko").addParameter("q", "a b").addParameter("page", 2)
                .addCookie(session()).setDecoder(handler).addHandler(handler).execute();

        assertEquals("GET", method);
        assertEquals("lang=ko&q=a+b&page=2", query);
        assertTrue(cookie, cookie.contains("sid=abc"));
        assertNull(handler.error);
    }

    @Test
    public void aGetBuiltOnAThreadWithoutALooperTakesAnAnswerWithoutABody() throws Exception {
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        Thread call = new Thread(() -> new GHttpClientGet().setUri(url + "/empty").setDecoder(handler).addHandler(handler).execute());
        call.start();
        // Waits at most 10 s; if the call has not finished by then, handler.bean is still null and
        // the next line fails.
        call.join(10_000);
        assertEquals(204, handler.bean.getHttpStatus());
    }

    @Test
    public void asyncHandlersRunOnTheThreadThatBuiltTheClient() throws Exception {
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        GHttpClientGet client = new GHttpClientGet().setUri(url + "/find").setDecoder(handler).addHandler(handler);
        GExecutor.getInstance().execute(client);
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // Gives the answer time to come back; nothing has idled the main looper yet, so a handler
        // posted to it must not have run.
        Thread.sleep(200);
        assertFalse("not before the building thread's looper runs", handler.done);

        Shop.await(() -> handler.done);
        assertSame(Thread.currentThread(), handler.thread);
    }

    @Test
    public void cancellingTheProgressDialogAbortsTheCallWithoutAnswer() throws Exception {
        Shop.Recorder<JSONArray> handler = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        GHClient client = new GHClient(Robolectric.setupActivity(GuideActivity.class));
        client.setUri(url + "/slow");
        client.setDecoder(handler);
        client.addHandler(handler);
        client.addProgress();
        Dialog progress = client.getProgress();
        assertTrue(progress.isShowing());

        Thread call = new Thread(client::execute);
        call.start();
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        progress.cancel();
        // Idles the main looper, where the dialog's cancel callback runs, until the call thread
        // ends; /slow is held for up to 10 s, as long as this wait, so the thread is expected to
        // end through the cancel, not an answer.
        Shop.await(() -> !call.isAlive());

        assertFalse(progress.isShowing());
        assertFalse(handler.done);
    }

    @Test
    public void aStatusOtherThan200OrABodyThatIsNotJsonFails() throws Exception {
        Shop.Recorder<JSONArray> status = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        new GHttpClientGet().setUri(url + "/500").setDecoder(status).addHandler(status).execute();
        assertEquals("boom", status.error);
        assertEquals(500, status.bean.getHttpStatus());

        Shop.Recorder<JSONArray> text = new Shop.Recorder<>(GHHandler.TYPE_JSON_ARRAY);
        new GHttpClient().setUri(url + "/text").setDecoder(text).addHandler(text).execute();
        assertTrue(text.error, text.error.startsWith("응답 형식 오류"));

        Shop.Recorder<JSONArray> object = new Shop.Recorder<>(GHHandler.TYPE_JSON_OBJECT);
        // /ok is no special path, so it gets OK, whose entity is an array while this recorder was
        // made for a JSON object.
        new GHttpClient().setUri(url + "/ok").setDecoder(object).addHandler(object).execute();
        assertTrue("an array where an object is named", object.error.startsWith("응답 형식 오류"));
    }
}
