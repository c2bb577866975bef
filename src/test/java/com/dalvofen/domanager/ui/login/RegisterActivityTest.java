package com.dalvofen.domanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Home's Login -> Register, both tabs, the country picker and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Each test is a fresh install, whose first start asks this stand-in for the app information. */
    static StubServer firstStart;

    @BeforeClass
    public static void startFirst() throws Exception {
        firstStart = TestServer.startFirst();
    }

    @AfterClass
    public static void stopFirst() {
        firstStart.stop();
    }

    @Rule
    public final ServerRule stand = new ServerRule(false);
    AppHost host = new AppHost();

    RegisterActivity openRegister() throws Exception {
        MainActivity main = host.launch(MainActivity.class, new Intent(GlobalContext.getInstance(), MainActivity.class));
        AppHost.pass(500);
        main.findViewById(R.id.btnLeft).performClick();
        LoginActivity login = host.follow(LoginActivity.class);
        login.findViewById(R.id.link_to_register).performClick();
        return host.follow(RegisterActivity.class);
    }

    static void fill(Fragment form, String name, String email, String pwd, String confirm) {
        ((EditText) form.getView().findViewById(R.id.edtName)).setText(name);
        ((EditText) form.getView().findViewById(R.id.edtEmail)).setText(email);
        ((EditText) form.getView().findViewById(R.id.edtPwd)).setText(pwd);
        ((EditText) form.getView().findViewById(R.id.edtConfirm)).setText(confirm);
    }

    /** Opens the form's country picker and taps the row that starts with the name. */
    static void pickCountry(Fragment form, String name) {
        form.getView().findViewById(R.id.btnPick).performClick();
        AppHost.pass(100);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = findList(picker.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(name + " ")) {
                list.performItemClick(null, i, i);
                AppHost.pass(100);
                return;
            }
        }
        throw new AssertionError(name + " is not in the picker");
    }

    static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void personalAccountRegistersThenLogsOutAndInAgain() throws Exception {
        RegisterActivity register = openRegister();
        RegPersonFragment form = register.regPersonFragment;
        fill(form, "Ann Lee", "ann@example.com", "secret1", "secret1");
        pickCountry(form, "Germany");
        assertEquals("Germany", ((TextView) form.getView().findViewById(R.id.textCountry)).getText().toString());
        form.getView().findViewById(R.id.btnRegister).performClick();
        AppHost.waitFor("Main opens", () -> host.startedAny());
        assertEquals(register.getString(R.string.registersuccesstip), ShadowToast.getTextOfLatestToast());
        MainActivity main = host.follow(MainActivity.class);
        AppHost.waitFor("account detail", () -> LoginModel.getInstance().getCurrentUserExtraInfo() != null
                && "DE".equals(LoginModel.getInstance().getCurrentUserExtraInfo().getCounty()));
        assertEquals("ann@example.com", LoginModel.getInstance().getCurrentUserExtraInfo().getEmail());

        // Service tab, row "Logout"
        main.findViewById(R.id.service_layout).performClick();
        AppHost.pass(500);
        ListView rows = (ListView) main.findViewById(R.id.cornerListSetting);
        rows.performItemClick(null, 3, 3);
        AppHost.waitFor("logged out", () -> !LoginModel.getInstance().alreadyLoggedIn());
        AppHost.pass(500);

        main.findViewById(R.id.btnLeft).performClick();
        LoginActivity login = host.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("logged in", () -> LoginModel.getInstance().alreadyLoggedIn());
        assertEquals("ann@example.com", LoginModel.getInstance().getCurrentUserExtraInfo().getEmail());
    }

    @Test
    public void enterpriseAccountRegistersUnderItsEnterpriseName() throws Exception {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.layoutTab2).performClick();
        AppHost.pass(100);
        RegEnterFragment form = register.regEnterFragment;
        ((EditText) form.getView().findViewById(R.id.edtEnterprise)).setText("Acme Signs");
        fill(form, "Bo Chan", "bo@example.com", "secret2", "secret2");
        form.getView().findViewById(R.id.btnRegister).performClick();
        AppHost.waitFor("Main opens", () -> host.startedAny());
        MainActivity main = host.follow(MainActivity.class);
        // the server's app info for an enterprise account carries its enterprise name, shown on Home
        AppHost.waitFor("Home shows the enterprise", () -> AppHost.texts(main).contains("Acme Signs"));
        assertEquals("bo@example.com", LoginModel.getInstance().getCurrentUserExtraInfo().getEmail());
    }

    @Test
    public void agreementOpensFromEitherTabOnAFreshInstall() throws Exception {
        RegisterActivity register = openRegister();
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        register.regPersonFragment.getView().findViewById(R.id.textRead).performClick();
        RegReadActivity read = host.follow(RegReadActivity.class);
        // the first start's app information is not the built-in brand, so its English agreement shows
        assertEquals("Use this service fairly.", ((TextView) read.findViewById(R.id.textInfo)).getText().toString());
        read.findViewById(R.id.btnBack).performClick();
        assertTrue(read.isFinishing());

        register.findViewById(R.id.layoutTab2).performClick();
        AppHost.pass(100);
        register.regEnterFragment.getView().findViewById(R.id.textRead).performClick();
        host.follow(RegReadActivity.class);
    }

    @Test
    public void refusedFormsSendNothingAndATakenEmailShowsTheServersMessage() throws Exception {
        RegisterActivity register = openRegister();
        RegPersonFragment form = register.regPersonFragment;
        android.view.View send = form.getView().findViewById(R.id.btnRegister);

        fill(form, "Cy", "cy@", "secret3", "secret3");
        send.performClick();
        assertNotNull(form.edtEmail.getError());
        fill(form, "Cy", "cy@example.com", "secret3", "secret4");
        send.performClick();
        assertNotNull(form.edtPwdConfirm.getError());
        // the validators stopped both before any request: no waiting dialog
        assertFalse(form.xlWaitingDialog.isShowing());

        fill(form, "Demo", "demo@example.com", "secret3", "secret3");
        send.performClick();
        assertTrue(form.xlWaitingDialog.isShowing());
        AppHost.waitFor("the server's answer", () -> !form.xlWaitingDialog.isShowing());
        assertEquals("this email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        assertFalse(host.startedAny());
    }
}
