package com.dalvofen.domanager;

import android.app.Activity;
import android.content.Intent;

import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.FirstLoadActivity;
import com.dalvofen.domanager.ui.main.GuideActivity;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (see README): the server stand-in on 127.0.0.1, reached through the HTTP proxy
 * setting, then the Application the manifest names, whose first start asks it for the app
 * information, then the launcher FirstLoadActivity. Saves a PNG of each screen it reaches to
 * target/screens/ and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.startFirst();
        System.out.println("server stand-in: " + server.baseUrl() + ", reached through the HTTP proxy setting");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // the Application's start-up work, with the first start's request for the app information
        TestServer.drain(GlobalContext.getInstance(), "poolExecutor");
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        AppHost host = new AppHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(GlobalContext.getInstance(), FirstLoadActivity.class);
        FirstLoadActivity splash = host.launch(FirstLoadActivity.class, launcher);
        AppHost.pass(100);
        show(splash, "1-splash");
        // the user grants the storage permission the splash asks for
        host.answerPermissions(splash, true);
        AppHost.pass(1500);
        GuideActivity guide = host.follow(GuideActivity.class);
        AppHost.pass(100);
        show(guide, "2-guide");
        // the user presses Back on the guide
        guide.onBackPressed();
        AppHost.pass(500);
        MainActivity main = host.follow(MainActivity.class);
        AppHost.pass(1000);
        show(main, "3-main");
    }

    static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + AppHost.screenshot(activity, name));
        for (String text : AppHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
