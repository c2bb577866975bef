package com.dalvofen.domanager.ui.newdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.dao.business.DeviceListDao;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.StubPlayer;

/** Home's menu "Add device" finds a stand-in player on 127.0.0.1 and registers it. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    StubPlayer player;
    NewDeviceActivity screen;
    AppHost host = new AppHost();

    @After
    public void tearDown() throws Exception {
        player.stop();
    }

    /** Starts a player with the code, opens Add device from Home's menu and waits for the player's row. */
    ListView openWithPlayer(String code) throws Exception {
        player = new StubPlayer(code);
        SettingUtility.setScanAddress("127.0.0.1");
        SettingUtility.setScanPort(player.port());
        MainActivity main = host.launch(MainActivity.class, new Intent(GlobalContext.getInstance(), MainActivity.class));
        AppHost.pass(500);
        main.findViewById(R.id.btnRightImage).performClick();
        ListView menu = (ListView) shadowOf(GlobalContext.getInstance()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        screen = host.follow(NewDeviceActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.listNewDevice);
        AppHost.waitFor("the player's answer", () -> list.getCount() > 0);
        return list;
    }

    static String status(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textThird)).getText().toString();
    }

    @Test
    public void answeringPlayerIsListedOnceAndRegistered() throws Exception {
        final ListView list = openWithPlayer("P2001");
        // the player answers each scan round; it keeps one row
        final long round = System.currentTimeMillis() + NewDeviceActivity.SCAN_ROUND_MS + 500;
        AppHost.waitFor("a second scan round", () -> System.currentTimeMillis() > round);
        assertEquals(1, list.getCount());
        assertEquals("P200-1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textFirst)).getText().toString());

        list.performItemClick(null, 0, 0);
        AppHost.waitFor("Added", () -> "Added".equals(status(list)));

        final DeviceListDao dao = new DeviceListDao("");
        dao.setSince_id("0");
        dao.setCount("50");
        DeviceListBean devices = TestServer.get(Executors.newSingleThreadExecutor().submit(new Callable<DeviceListBean>() {
            @Override
            public DeviceListBean call() throws Exception {
                return dao.getGSONMsgList();
            }
        }));
        assertEquals("P2001", devices.getItem(0).getDevno());
    }

    @Test
    public void refusedRegistrationLeavesTheRowWithoutStatus() throws Exception {
        // D1001 is one of the account's devices already
        final ListView list = openWithPlayer("D1001");
        list.performItemClick(null, 0, 0);
        AppHost.waitFor("the server's answer", () -> !screen.xlWaitingDialog.isShowing());
        assertTrue(status(list).isEmpty());
        assertEquals("device already registered", ShadowToast.getTextOfLatestToast());
    }
}
