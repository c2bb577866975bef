package com.dalvofen.domanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing the server from Home's "Choose server" button. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerChoiceTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);

    MainActivity main;

    /** Taps "Choose server", picks the row and presses OK. */
    void choose(int row) {
        main.findViewById(R.id.btnChooseServer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(5, list.getCount());
        assertEquals("Custom", list.getItemAtPosition(4));
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(100);
    }

    /** Types into the URL dialog and presses OK. */
    static void typeAddress(String address) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(100);
    }

    @Test
    public void changingServerLogsOutAndCustomNormalisesTheAddressOrKeepsTheChoiceWhenEmpty() throws Exception {
        main = new AppHost().launch(MainActivity.class,
                new Intent(GlobalContext.getInstance(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        View loginButton = main.findViewById(R.id.btnLeft);
        assertEquals(View.GONE, loginButton.getVisibility());

        choose(4);
        typeAddress("");
        assertEquals(stand.server.baseUrl(), Config.baseUrl);
        assertTrue(LoginModel.getInstance().alreadyLoggedIn());

        choose(0);
        assertEquals("http://eu.server.example:9010/", Config.baseUrl);
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        assertEquals(View.VISIBLE, loginButton.getVisibility());

        choose(4);
        typeAddress("localhost");
        assertEquals("http://localhost:9010/", Config.baseUrl);
        assertEquals(5, Config.urlServerIndex);

        choose(4);
        typeAddress("https://localhost/signage/");
        assertEquals("https://localhost:9010/signage/", Config.baseUrl);
    }
}
