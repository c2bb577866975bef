package com.dalvofen.domanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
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
        StubServer server = startUnpointed();
        SettingInstance.getInstance().setConfigUrl(server.baseUrl(), 5);
        SettingInstance.getInstance().setCustomUrl(server.baseUrl());
        drain(SettingInstance.getInstance(), "scheduledlPool");
        drain(LoginModel.getInstance(), "scheduledlPool");
        // the Add device scan asks this machine only
        SettingUtility.setScanAddress("127.0.0.1");
        return server;
    }

    /**
     * Starts the stand-in before Robolectric creates the Application (call it from a
     * {@code @BeforeClass}) and routes the app's own server addresses to it, so that the app's first
     * start, which asks its first-start server for the app information, is answered by it.
     */
    public static StubServer startFirst() throws Exception {
        StubServer server = StubServer.start();
        proxyTo(server);
        return server;
    }

    /** Routes requests for addresses outside this machine to the stand-in, as the JVM's HTTP proxy. */
    public static void proxyTo(StubServer server) {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Logs in through LoginModel, as the login screen does, and waits for the answer. */
    public static void login(String user, String password) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AppException[] error = new AppException[1];
        LoginModel.getInstance().login(user, password, new LoginModel.LoginListener() {
            @Override
            public void onCompleted(AccountBean currentUserInfo) {
                done.countDown();
            }

            @Override
            public void onError(AppException e) {
                error[0] = e;
                done.countDown();
            }
        });
        await(done);
        assertTrue("login failed: " + error[0], error[0] == null);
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
