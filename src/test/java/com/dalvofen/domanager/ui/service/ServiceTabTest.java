package com.dalvofen.domanager.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.database.AccountDBTask;
import com.dalvofen.domanager.support.database.DevicesDBTask;
import com.dalvofen.domanager.support.database.NowLoginDBTask;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.business.BusinessFragment;
import com.dalvofen.domanager.ui.business.DeviceFragment;
import com.dalvofen.domanager.ui.business.PlayFragment;
import com.dalvofen.domanager.ui.home.HomeFragment;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** The Service tab's dashboard, the profile, the jumps to the lists and logout. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = host.launch(MainActivity.class, new Intent(GlobalContext.getInstance(), MainActivity.class));
        main.findViewById(R.id.service_layout).performClick();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheAccountAndRefreshesWhenShownAgain() throws Exception {
        AppHost.waitFor("the account", () -> text(R.id.textInfo1).equals("18"));
        assertEquals("Demo", text(R.id.textAccountDetail));
        assertEquals("demo@example.com", text(R.id.textEmailDetail));
        assertEquals("5", text(R.id.textInfo2));
        assertEquals("0", text(R.id.textInfo3));
        assertEquals("12.10 MB", text(R.id.textInfo4));
        assertEquals("0 B", text(R.id.textInfo5));
        assertEquals("12.10 MB\n1.00 GB", text(R.id.textInfo6));
        AppHost.waitFor("the avatar", () -> ((ImageView) main.findViewById(R.id.imageHead)).getDrawable() instanceof GlideDrawable);

        // a player registered elsewhere shows once the tab is shown again
        String id = GlobalContext.getInstance().getCurrentAccountId();
        try (InputStream in = new URL(stand.server.baseUrl() + "registerDevice?userID=" + id + "&playercode=D2001")
                .openStream()) {
            in.read();
        }
        main.findViewById(R.id.home_layout).performClick();
        main.findViewById(R.id.service_layout).performClick();
        AppHost.waitFor("the new count", () -> text(R.id.textInfo1).equals("19"));
    }

    @Test
    public void headerOpensTheSavedAccountsProfile() throws Exception {
        main.findViewById(R.id.relativeLayout).performClick();
        AccountProfileActivity profile = host.follow(AccountProfileActivity.class);
        assertEquals("demo@example.com", ((TextView) profile.findViewById(R.id.textProfileAccountDetail)).getText().toString());
        assertEquals("Demo", ((TextView) profile.findViewById(R.id.textProfileNameDetail)).getText().toString());
        assertEquals(profile.getString(R.string.hintmale), ((TextView) profile.findViewById(R.id.textProfileSexDetail)).getText().toString());
        assertEquals("demo@example.com", ((TextView) profile.findViewById(R.id.textProfileEmailDetail)).getText().toString());
    }

    BusinessFragment business() {
        return (BusinessFragment) main.getSupportFragmentManager().findFragmentByTag(BusinessFragment.class.getName());
    }

    boolean shown(Class<?> tab) {
        android.support.v4.app.Fragment f = business().getChildFragmentManager().findFragmentByTag(tab.getName());
        return f != null && !f.isHidden();
    }

    @Test
    public void deviceAndPlayCountsOpenTheirLists() throws Exception {
        main.findViewById(R.id.textInfo2Link).performClick();
        assertTrue(business().isVisible());
        assertTrue(shown(PlayFragment.class));
        assertFalse(shown(DeviceFragment.class));

        main.findViewById(R.id.service_layout).performClick();
        main.findViewById(R.id.textInfo1Link).performClick();
        assertTrue(shown(DeviceFragment.class));
        assertFalse(shown(PlayFragment.class));
    }

    @Test
    public void logoutClearsTheAccountAndShowsHomeWithLogin() throws Exception {
        String account = GlobalContext.getInstance().getCurrentAccountId();
        main.findViewById(R.id.business_layout).performClick();
        AppHost.waitFor("the cached devices", () -> DevicesDBTask.getMsgList(account).getSize() > 0);
        main.findViewById(R.id.service_layout).performClick();
        ListView rows = (ListView) main.findViewById(R.id.cornerListSetting);
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        AppHost.waitFor("the logout", () -> main.getString(R.string.logoutsuccesstip).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        assertFalse(NowLoginDBTask.getNowLoginBean().isValid());
        assertNull(AccountDBTask.getAccount());
        assertEquals(0, DevicesDBTask.getMsgList(account).getSize());
        assertNull(business());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertTrue(home.isVisible());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btnLeft).getVisibility());
    }
}
