package com.dalvofen.domanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.util.GlobalContext;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import stubserver.StubServer;

/**
 * Starts the server stand-in on 127.0.0.1 and points the app at it through its own custom-server
 * setting, as LoginActivity's Custom choice does. Volley delivers on the main looper, so every wait
 * here idles it meanwhile.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StubServer start() throws Exception {
        drain(GlobalContext.getInstance(), "poolExecutor");
        drain(SettingInstance.getInstance(), "scheduledlPool");
        drain(LoginModel.getInstance(), "scheduledlPool");
        StubServer server = StubServer.start();
        LoginModel.getInstance().cleanAccount();
        SettingInstance.getInstance().setConfigUrl(server.baseUrl(), 5);
        SettingInstance.getInstance().setCustomUrl(server.baseUrl());
        drain(SettingInstance.getInstance(), "scheduledlPool");
        drain(LoginModel.getInstance(), "scheduledlPool");
        return server;
    }

    /**
     * Starts the stand-in after the app's own start-up work, logged out, without pointing the app
     * at it: for tests that choose it on screen, through the Custom server choice.
     */
    public static StubServer startUnpointed() throws Exception {
        drain(GlobalContext.getInstance(), "poolExecutor");
        drain(SettingInstance.getInstance(), "scheduledlPool");
        drain(LoginModel.getInstance(), "scheduledlPool");
        LoginModel.getInstance().cleanAccount();
        drain(LoginModel.getInstance(), "scheduledlPool");
        return StubServer.start();
    }

    /** Waits until the single-thread executor in the named field has run what was queued before. */
    public static void drain(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        get(((ExecutorService) f.get(owner)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    /** The future's value, idling the main looper until it is there. */
    public static <T> T get(Future<T> future) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("background work did not finish", future.isDone());
        return future.get();
    }

    public static void await(CountDownLatch latch) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("no answer in time", latch.getCount() == 0);
    }

    static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }
}
