package com.dalvofen.domanager.ui.business;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.bean.ScanBean;
import com.dalvofen.domanager.dao.RegDeviceDao;
import com.dalvofen.domanager.support.database.DevicesDBTask;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.iteminfo.capture.MonitorActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.main.SignedInMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    List<String> seedNames;

    @Before
    public void setUp() throws Exception {
        seedNames = SignedInMain.names(SignedInMain.seed("devices"));
    }

    DeviceFragment openDevices(MainActivity main) throws Exception {
        main.findViewById(R.id.business_layout).performClick();
        final DeviceFragment devices = SignedInMain.businessTab(main, DeviceFragment.class);
        AppHost.waitFor("device rows", () -> SignedInMain.rowNames(devices.getListView()).size() == 15);
        return devices;
    }

    @Test
    public void listsTheAccountsDevicesAndTapOpensMonitor() throws Exception {
        MainActivity main = SignedInMain.open(host);
        DeviceFragment devices = openDevices(main);
        assertEquals(seedNames.subList(0, 15), SignedInMain.rowNames(devices.getListView()));

        SignedInMain.tapRow(devices.getListView(), 2);
        MonitorActivity monitor = host.follow(MonitorActivity.class);
        assertEquals("D1003", monitor.getDeviceBean().getDevno());
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPageWithoutRepeatingTheOverlap() throws Exception {
        MainActivity main = SignedInMain.open(host);
        final DeviceFragment devices = openDevices(main);
        ListView list = devices.getListView();
        list.smoothScrollToPosition(list.getCount() - 1);
        AppHost.waitFor("next page", () -> {
            AppHost.pass(50);
            return SignedInMain.rowNames(devices.getListView()).size() > 15;
        });
        assertEquals(seedNames, SignedInMain.rowNames(list));
    }

    @Test
    public void nextVisitShowsTheCachedDevicesFirst() throws Exception {
        MainActivity main = SignedInMain.open(host);
        openDevices(main);
        final String account = GlobalContext.getInstance().getCurrentAccountId();
        AppHost.waitFor("devices cached", () -> DevicesDBTask.getMsgList(account).getSize() == 15);
        main.finish();
        // the next visit cannot reach the server: what it shows comes from the database
        stand.server.stop();
        DeviceFragment devices = openDevices(SignedInMain.open(host));
        assertEquals(seedNames.subList(0, 15), SignedInMain.rowNames(devices.getListView()));
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() throws Exception {
        MainActivity main = SignedInMain.open(host);
        final DeviceFragment devices = openDevices(main);
        final CountDownLatch added = new CountDownLatch(1);
        ScanBean player = new ScanBean();
        player.setBuild_dev("Roof display");
        player.setPlayercode("D2001");
        player.setDeviceType(4);
        new RegDeviceDao("").register(player, new RegDeviceDao.RegDeviceListener() {
            @Override
            public void onSuccess(RtnMsgBean t, ScanBean scanBean) {
                added.countDown();
            }

            @Override
            public void onError(AppException t) {
            }
        });
        TestServer.await(added);
        assertEquals("Lobby screen", SignedInMain.rowNames(devices.getListView()).get(0));

        SignedInMain.pullDown(devices.getPullToRefreshListView());
        AppHost.waitFor("reloaded", () -> SignedInMain.rowNames(devices.getListView()).get(0).equals("Roof display"));
        assertEquals(seedNames.subList(0, 14), SignedInMain.rowNames(devices.getListView()).subList(1, 15));
    }

    @Test
    public void searchListsOnlyMatchingDevicesAndCancelReturnsToAll() throws Exception {
        MainActivity main = SignedInMain.open(host);
        final DeviceFragment devices = openDevices(main);
        EditText search = (EditText) devices.getView().findViewById(R.id.search_edit);
        search.setText("lobby");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor("search results", () -> !SignedInMain.rowNames(devices.getListViewFilter()).isEmpty());
        assertEquals(Arrays.asList("Lobby screen", "Clinic lobby"), SignedInMain.rowNames(devices.getListViewFilter()));
        assertEquals(View.VISIBLE, devices.getPullToRefreshListViewFilter().getVisibility());
        assertEquals(View.GONE, devices.getPullToRefreshListView().getVisibility());

        SignedInMain.tapRow(devices.getListViewFilter(), 1);
        assertEquals("D1016", host.follow(MonitorActivity.class).getDeviceBean().getDevno());

        devices.getView().findViewById(R.id.btnSearchCancel).performClick();
        assertEquals(View.GONE, devices.getPullToRefreshListViewFilter().getVisibility());
        assertEquals(View.VISIBLE, devices.getPullToRefreshListView().getVisibility());
        assertEquals(seedNames.subList(0, 15), SignedInMain.rowNames(devices.getListView()));
    }

    @Test
    public void emptySearchIsIgnored() throws Exception {
        MainActivity main = SignedInMain.open(host);
        DeviceFragment devices = openDevices(main);
        EditText search = (EditText) devices.getView().findViewById(R.id.search_edit);
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, devices.getPullToRefreshListViewFilter().getVisibility());
        assertEquals(View.VISIBLE, devices.getPullToRefreshListView().getVisibility());
        assertEquals(15, SignedInMain.rowNames(devices.getListView()).size());
    }
}
