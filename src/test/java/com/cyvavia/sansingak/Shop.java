package com.cyvavia.sansingak;

import com.cyvavia.sansingak.common.api.GHHandler;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import ra.genius.net.GBean;
import standin.shop.ShopServer;

/** Test helpers: the stand-in shop server, waiting on the main looper, and a handler that keeps what it got. */
final class Shop {

    private static ShopServer server;

    /** Started once on a free loopback port; api.home points the app at it before ServerConstants is read. */
    static synchronized ShopServer server() throws IOException {
        if (server == null) {
            server = new ShopServer(0);
            System.setProperty("api.home", server.url());
        }
        return server;
    }

    /** Runs the main looper until done holds, 10 s at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static class Recorder<T> extends GHHandler<T> {
        volatile boolean done;
        GBean bean;
        T entity;
        JSONObject data;
        String error;
        Thread thread;

        Recorder(int type) {
            super(type);
        }

        @Override
        public GBean result(GBean oriTask, T entity, int returnCode, String returnMessage, JSONObject responseData) {
            this.entity = entity;
            this.data = responseData;
            return finish(oriTask);
        }

        @Override
        public GBean fail(GBean oriTask, String errorMessage) {
            this.error = errorMessage;
            return finish(oriTask);
        }

        private GBean finish(GBean oriTask) {
            bean = oriTask;
            thread = Thread.currentThread();
            done = true;
            return oriTask;
        }
    }
}
