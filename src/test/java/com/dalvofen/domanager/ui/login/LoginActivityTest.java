package com.dalvofen.domanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.database.NowLoginDBTask;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Logging in on LoginActivity, and choosing the server on it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    final AppHost host = new AppHost();
    StubServer server;

    @After
    public void tearDown() throws Exception {
        // lets the requests that follow a login finish before the stand-in goes
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        server.stop();
    }

    /** Home's title-bar "Log in" button, as a logged-out user finds it on Main. */
    LoginActivity openLogin() throws Exception {
        MainActivity main = host.launch(MainActivity.class,
                new Intent(GlobalContext.getInstance(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        main.findViewById(R.id.btnLeft).performClick();
        return host.follow(LoginActivity.class);
    }

    /** Opens the server drop-down; returns its rows. */
    static List<TextView> dropDown(LoginActivity login) {
        login.findViewById(R.id.spinner).performClick();
        PopupWindow popup = shadowOf(GlobalContext.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<TextView> rows = new ArrayList<>();
        collectRows(popup.getContentView(), rows);
        return rows;
    }

    static void collectRows(View view, List<TextView> rows) {
        if (view instanceof TextView) {
            rows.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** Types into the URL dialog that the Custom choice opened and presses OK; returns what it showed first. */
    static String typeAddress(String address) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        String shown = field.getText().toString();
        field.setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(100);
        return shown;
    }

    static void typeAndLogIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    static String serverInfo(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.tv_server_info)).getText().toString();
    }

    @Test
    public void logsInOnTheCustomServerSavesTheAccountAndReturnsToMainLoggedIn() throws Exception {
        server = TestServer.startUnpointed();
        final LoginActivity login = openLogin();
        dropDown(login).get(4).performClick();
        typeAddress("127.0.0.1:" + server.port());
        assertEquals(server.baseUrl(), Config.baseUrl);
        assertEquals("Server :  (Custom) " + server.baseUrl(), serverInfo(login));

        typeAndLogIn(login, "demo@example.com", "demo1234");
        AppHost.waitFor("the login", () -> login.isFinishing());
        assertEquals(login.getString(R.string.loginsuccesstip), ShadowToast.getTextOfLatestToast());
        MainActivity main = host.follow(MainActivity.class);
        assertTrue(LoginModel.getInstance().alreadyLoggedIn());
        assertEquals("demo@example.com", SettingUtility.getLastLoginName());
        assertEquals("demo@example.com", NowLoginDBTask.getNowLoginBean().getUserName());
        assertEquals(View.GONE, main.findViewById(R.id.btnLeft).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndANameWithSpacesIsRefusedUnsent() throws Exception {
        server = TestServer.start();
        LoginActivity login = openLogin();
        typeAndLogIn(login, "demo@example.com", "not-the-password");
        AppHost.waitFor("the server's answer", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        assertFalse(login.isFinishing());

        typeAndLogIn(login, "demo @example.com", "demo1234");
        String refused = login.getString(R.string.loginContainspaceHine);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // a request sent would end in the server's "unknown user" toast
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        AppHost.pass(100);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAServerLogsOutAndAnEmptyCustomAddressKeepsThePreviousChoice() throws Exception {
        server = TestServer.start();
        LoginActivity login = openLogin();
        // meanwhile the account logs in (as the saved one does when the network returns)
        TestServer.login("demo@example.com", "demo1234");

        List<String> choices = new ArrayList<>();
        for (TextView row : dropDown(login)) {
            choices.add(row.getText().toString());
        }
        assertEquals(Arrays.asList("Europe", "America", "Middle East", "China", "Custom"), choices);
        dropDown(login).get(0).performClick();
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        assertEquals("", SettingUtility.getDefaultAccountId());
        assertEquals("Server :  (Europe) http://europe.server.example:9010/", serverInfo(login));

        dropDown(login).get(4).performClick();
        assertEquals(server.baseUrl(), typeAddress(""));
        assertEquals("http://europe.server.example:9010/", Config.baseUrl);
        assertEquals("Server :  (Europe) http://europe.server.example:9010/", serverInfo(login));
        assertEquals("Europe", ((TextView) login.findViewById(R.id.spinner)).getText().toString());

        dropDown(login).get(4).performClick();
        typeAddress("https://localhost/signage/");
        assertEquals("https://localhost:9010/signage/", Config.baseUrl);
    }
}
