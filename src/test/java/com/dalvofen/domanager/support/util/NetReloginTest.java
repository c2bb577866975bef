package com.dalvofen.domanager.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.database.AccountDBTask;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The saved account logs in again, silently, when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetReloginTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);

    @Test
    public void networkBackLogsTheSavedAccountInAndHomeHidesItsLoginButton() throws Exception {
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        // the app ends (GlobalContext.onTerminate drops the stored profile) and starts again: the
        // credentials stay saved, but no one is logged in
        AccountDBTask.updateMyProfile(null);
        final GlobalContext app = GlobalContext.getInstance();
        TestServer.get(app.poolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LoginModel.getInstance().onApplicationCreate();
            }
        }));
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        MainActivity main = new AppHost().launch(MainActivity.class,
                new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        final View loginButton = main.findViewById(R.id.btnLeft);
        assertEquals(View.VISIBLE, loginButton.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.pass(100);
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        assertFalse("no network, no login", LoginModel.getInstance().alreadyLoggedIn());

        // time passes: what is only weakly held is collected
        System.gc();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("the silent login", () -> loginButton.getVisibility() == View.GONE);
        assertTrue(LoginModel.getInstance().alreadyLoggedIn());
    }
}
