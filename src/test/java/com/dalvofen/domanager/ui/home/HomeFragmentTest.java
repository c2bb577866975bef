package com.dalvofen.domanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.ui.business.BusinessFragment;
import com.dalvofen.domanager.ui.business.DeviceFragment;
import com.dalvofen.domanager.ui.business.FrameFragment;
import com.dalvofen.domanager.ui.business.MediaFragment;
import com.dalvofen.domanager.ui.business.PlayFragment;
import com.dalvofen.domanager.ui.infocenter.InfoCenterActivity;
import com.dalvofen.domanager.ui.login.LoginActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.main.SignedInMain;
import com.dalvofen.domanager.ui.publish.PublishDeviceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final ServerRule stand = new ServerRule(false);
    AppHost host = new AppHost();

    @Test
    public void shortcutsOpenTheirBusinessSubTabs() throws Exception {
        TestServer.login("demo@example.com", "demo1234");
        MainActivity main = SignedInMain.open(host);
        int[] buttons = {R.id.btnMedia, R.id.btnTemplate, R.id.btnPlay, R.id.btnProduct};
        List<Class<? extends Fragment>> tabs = Arrays.asList(MediaFragment.class, FrameFragment.class,
                PlayFragment.class, DeviceFragment.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(R.id.home_layout).performClick();
            main.findViewById(buttons[i]).performClick();
            AppHost.pass(100);
            assertFalse(main.getSupportFragmentManager().findFragmentByTag(BusinessFragment.class.getName()).isHidden());
            for (Class<? extends Fragment> tab : tabs) {
                Fragment shown = SignedInMain.businessTab(main, tab);
                assertEquals(tab.getSimpleName(), tab == tabs.get(i), shown != null && shown.isVisible());
            }
        }
    }

    @Test
    public void publishAndMessageCentreOpenTheirScreens() throws Exception {
        TestServer.login("demo@example.com", "demo1234");
        MainActivity main = SignedInMain.open(host);
        int[] buttons = {R.id.btnPublish, R.id.btnMsgCenter};
        Class<?>[] screens = {PublishDeviceActivity.class, InfoCenterActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), SignedInMain.nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutEachShortcutAsksForLoginInstead() throws Exception {
        MainActivity main = SignedInMain.open(host);
        int[] buttons = {R.id.btnMedia, R.id.btnTemplate, R.id.btnPlay, R.id.btnProduct, R.id.btnPublish,
                R.id.btnMsgCenter, R.id.btnMore};
        for (int button : buttons) {
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals(ThemeUtility.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), SignedInMain.nextStarted(main).getComponent().getClassName());
            assertNull(SignedInMain.nextStarted(main));
        }
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BusinessFragment.class.getName()));
    }
}
