package com.dalvofen.domanager.ui.iteminfo.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.CaptureBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.business.DeviceListDao;
import com.dalvofen.domanager.dao.business.PlayDao;
import com.dalvofen.domanager.dao.capture.CaptureDao;
import com.dalvofen.domanager.dao.capture.CmdSendDao;
import com.dalvofen.domanager.dao.publish.PublishDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.ui.iteminfo.ItemPlayLogActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** MonitorActivity opened as the Devices list opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    final List<FragmentActivity> screens = new ArrayList<>();

    /** Lets the loads in flight finish before the screens end, so that none blocks the next test. */
    @After
    public void tearDown() throws Exception {
        AppHost.waitFor("the screens' loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (FragmentActivity screen : screens) {
                    if (loading(screen.getSupportFragmentManager())) {
                        return false;
                    }
                }
                return true;
            }
        });
        host.endAll();
    }

    static boolean loading(FragmentManager manager) {
        if (manager.getFragments() != null) {
            for (Fragment fragment : manager.getFragments()) {
                if (fragment != null && (fragment.getLoaderManager().hasRunningLoaders()
                        || loading(fragment.getChildFragmentManager()))) {
                    return true;
                }
            }
        }
        return false;
    }

    static <T> T background(Callable<T> work) throws Exception {
        return TestServer.get(Executors.newSingleThreadExecutor().submit(work));
    }

    /** The device as the Devices list holds it (getDevice2). */
    static DeviceBean device(final String devno) throws Exception {
        return background(new Callable<DeviceBean>() {
            @Override
            public DeviceBean call() throws Exception {
                for (DeviceBean d : new DeviceListDao("").getGSONMsgList().getItemList()) {
                    if (d.getDevno().equals(devno)) {
                        return d;
                    }
                }
                throw new AssertionError("no device " + devno);
            }
        });
    }

    /** The same Intent that DeviceFragment builds for a tapped row. */
    MonitorActivity open(DeviceBean deviceBean) {
        Intent intent = new Intent(GlobalContext.getInstance(), MonitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("iteminfodevicebeantag", deviceBean);
        intent.putExtras(bundle);
        MonitorActivity activity = host.launch(MonitorActivity.class, intent);
        screens.add(activity);
        return activity;
    }

    static void tab(MonitorActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.pass(100);
    }

    /** A user's tap; the screens ignore a second tap within a second. */
    static void tap(View root, int id) throws Exception {
        View view = root.findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        Thread.sleep(1000);
        view.performClick();
    }

    static void toast(final String text) throws Exception {
        AppHost.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    static String string(int id) {
        return GlobalContext.getInstance().getString(id);
    }

    static boolean shows(MonitorActivity activity, String text) {
        return AppHost.texts(activity).contains(text);
    }

    static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                found.add(view);
            }
        }
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether every one of the views is enabled (or, for false, disabled). */
    static boolean enabled(boolean state, View root, int... ids) {
        for (int id : ids) {
            if (root.findViewById(id).isEnabled() != state) {
                return false;
            }
        }
        return true;
    }

    static final int[] CONTROLS = {R.id.btnPlayStart, R.id.btnPlayStop, R.id.btnPlayResetData,
            R.id.btnPlayReDownload, R.id.btnPlaySleep, R.id.btnPlayWake, R.id.btnPlayUpdate, R.id.btnPlayRefresh};

    /** The command history read from the top of the list: command, result, command, result, ... */
    static List<String> history(MonitorActivity activity) throws Exception {
        ListView list = activity.monitorFragment.cmdListFragment.getListView();
        // out of touch mode the list keeps its selected row in place as rows arrive above it
        list.setSelection(0);
        AppHost.pass(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.text_detail) != null) {
                rows.add(((TextView) row.findViewById(R.id.text_detail)).getText().toString());
                rows.add(((TextView) row.findViewById(R.id.text_detail2)).getText().toString());
            }
        }
        return rows;
    }

    static void waitForHistory(final MonitorActivity activity, final List<String> expected) throws Exception {
        AppHost.waitFor("history " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return history(activity).equals(expected);
            }
        });
    }

    /** A device command sent as the screens send it, for data that a test starts from. */
    static void send(final String devno, final String command) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        new CmdSendDao("").capture(devno, command, new CmdSendDao.SendListener() {
            @Override
            public void onSuccess(RtnMsgBean bean, String command) {
                assertEquals(0, bean.getRet());
                latch.countDown();
            }

            @Override
            public void onError(AppException exception, String command) {
                latch.countDown();
            }
        });
        TestServer.await(latch);
    }

    /** Two captures of D1002, a second apart; returns their times, newest first. */
    static List<String> twoCaptures() throws Exception {
        send("D1002", CmdSendDao.CommandCamera1);
        Thread.sleep(1000);
        send("D1002", CmdSendDao.CommandScreenShot);
        return background(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                CaptureDao dao = new CaptureDao("");
                dao.setDevno("D1002");
                List<String> times = new ArrayList<>();
                for (CaptureBean c : dao.getGSONMsgList().getItemList()) {
                    times.add(TimeUtility.getTotalTime(Long.parseLong(c.getTime()) * 1000));
                }
                return times;
            }
        });
    }

    /** Waits until the large capture shows a time. */
    static void waitForNewest(final View capture) throws Exception {
        AppHost.waitFor("the newest capture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) capture.findViewById(R.id.textFirst)).getText().length() > 0;
            }
        });
    }

    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void deviceInfoShowsTheDeviceAndItsStateAfterKeepAlive() throws Exception {
        // the row was read while the player was offline; it has come online since
        DeviceBean listed = device("D1001");
        listed.setStatus("0");
        MonitorActivity activity = open(listed);
        List<String> texts = AppHost.texts(activity);
        for (String text : new String[] {"D1001", "Lobby screen", "Front door", string(R.string.offline), "4", "1920x1080", "1.0"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }

        tab(activity, R.id.layoutMonitor);
        View monitor = activity.monitorFragment.getView();
        assertTrue(enabled(false, monitor, CONTROLS));
        tap(monitor, R.id.btnPlayAlive);
        toast(string(R.string.captureKeepAliveSuccess));
        assertTrue(enabled(true, monitor, R.id.btnPlayStop, R.id.btnPlayResetData, R.id.btnPlayReDownload,
                R.id.btnPlaySleep, R.id.btnPlayRefresh));
        assertFalse("no newer version is known for D1001", monitor.findViewById(R.id.btnPlayUpdate).isEnabled());

        tab(activity, R.id.layoutBaseinfo);
        assertTrue(shows(activity, string(R.string.online)));
    }

    @Test
    public void playLogByDateListsWhatTheDevicePlayedThatDay() throws Exception {
        DeviceBean listed = device("D1001");
        publishFreeTime(listed);
        MonitorActivity activity = open(listed);
        tab(activity, R.id.layoutPlaylog);
        // today is selected; the user taps it
        List<View> today = new ArrayList<>();
        for (View day : all(activity.itemPlayLogCalendarFragment.getView())) {
            if (day instanceof CheckedTextView && ((CheckedTextView) day).isChecked() && day.isShown()) {
                today.add(day);
            }
        }
        assertEquals(1, today.size());
        today.get(0).performClick();
        final ItemPlayLogActivity log = host.follow(ItemPlayLogActivity.class);
        screens.add(log);
        AppHost.waitFor("the day's plays", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(log).contains("Spring sale");
            }
        });
        String title = ((TextView) log.findViewById(R.id.headTitle)).getText().toString();
        assertTrue(title, title.contains("(GMT "));
    }

    void publishFreeTime(DeviceBean deviceBean) throws Exception {
        PlayBean play = background(new Callable<PlayBean>() {
            @Override
            public PlayBean call() throws Exception {
                return new PlayDao("").getGSONMsgList().getItemList().get(0);
            }
        });
        PublishContentBean content = new PublishContentBean();
        content.setDeviceBeans(new ArrayList<>(Collections.singletonList(deviceBean)));
        content.setPlayBeans(new ArrayList<>(Collections.singletonList(play)));
        content.setCmd(1);
        long now = System.currentTimeMillis() / 1000;
        content.setFreeDateBegin(now);
        content.setFreeDateEnd(now + 86400);
        final CountDownLatch latch = new CountDownLatch(1);
        final RtnMsgBean[] answer = new RtnMsgBean[1];
        new PublishDao().post(content, new PublishDao.publishListener() {
            @Override
            public void onSuccess(RtnMsgBean messageBackBean) {
                answer[0] = messageBackBean;
                latch.countDown();
            }

            @Override
            public void onError(AppException e) {
                latch.countDown();
            }
        });
        TestServer.await(latch);
        assertEquals(0, answer[0].getRtn());
    }

    @Test
    public void eachControlSendsItsCommandAndShowsItsToast() throws Exception {
        MonitorActivity activity = open(device("D1002"));
        tab(activity, R.id.layoutMonitor);
        View monitor = activity.monitorFragment.getView();
        assertTrue("1.1 is known for D1002", enabled(true, monitor, CONTROLS));

        tap(monitor, R.id.btnPlayStop);
        toast(string(R.string.captureStopSuccess));
        tap(monitor, R.id.btnPlayStart);
        toast(string(R.string.captureStartSuccess));
        tap(monitor, R.id.btnPlayAlive);
        toast(string(R.string.captureKeepAliveSuccess));
        tap(monitor, R.id.btnPlayResetData);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.ok));
        toast(string(R.string.captureResetDataSuccess));
        tap(monitor, R.id.btnPlayReDownload);
        toast(string(R.string.captureRedownloadSuccess));
        tap(monitor, R.id.btnPlaySleep);
        toast(string(R.string.captureSleepSuccess));
        tap(monitor, R.id.btnPlayWake);
        toast(string(R.string.captureWakeupSuccess));
        tap(monitor, R.id.btnPlayUpdate);
        toast(string(R.string.captureUpdateSuccess));
        tap(monitor, R.id.btnPlayRefresh);
        toast(string(R.string.captureRefreshSuccess));
    }

    @Test
    public void commandHistoryListsTheCommandsJustSentNewestFirst() throws Exception {
        MonitorActivity activity = open(device("D1001"));
        tab(activity, R.id.layoutMonitor);
        View monitor = activity.monitorFragment.getView();
        tap(monitor, R.id.btnPlayStop);
        toast(string(R.string.captureStopSuccess));
        tap(monitor, R.id.btnPlaySleep);
        toast(string(R.string.captureSleepSuccess));
        String ok = string(R.string.success);
        waitForHistory(activity, Arrays.asList(string(R.string.captureBtnSleep), ok,
                string(R.string.captureBtnStop), ok));
    }

    @Test
    public void aTurnedMonitorHoldsOneCommandListAndOneCaptureGrid() throws Exception {
        MonitorActivity activity = open(device("D1002"));
        tab(activity, R.id.layoutMonitor);
        tab(activity, R.id.layoutCapture);
        activity = host.rotate(activity);
        screens.add(activity);
        assertEquals(1, AppHost.fragmentsIn(activity.monitorFragment.getChildFragmentManager(), R.id.FrameContent));
        assertEquals(1, AppHost.fragmentsIn(activity.captureFragment.getChildFragmentManager(), R.id.FrameContent));
    }

    @Test
    public void aCaptureCommandRefreshesTheCapturesWithTheNewOneHighlighted() throws Exception {
        MonitorActivity activity = open(device("D1002"));
        tab(activity, R.id.layoutCapture);
        final View capture = activity.captureFragment.getView();
        assertTrue(enabled(true, capture, R.id.btnPlayCapture1, R.id.btnPlayScreenShot));
        assertTrue("D1002 has no second camera", enabled(false, capture, R.id.btnPlayCapture2));
        assertEquals("", ((TextView) capture.findViewById(R.id.textFirst)).getText().toString());

        tap(capture, R.id.btnPlayCapture1);
        toast(string(R.string.captureSuccess));
        waitForNewest(capture);
        assertEquals(GlobalContext.getInstance().getResources().getColor(R.color.darkturquoise),
                colour(capture.findViewById(R.id.layoutImg)));
    }

    @Test
    public void theNewestCaptureIsLargeWithItsTimeAndTheRestInTheGrid() throws Exception {
        List<String> times = twoCaptures();
        MonitorActivity activity = open(device("D1002"));
        tab(activity, R.id.layoutCapture);
        final View capture = activity.captureFragment.getView();
        waitForNewest(capture);
        assertEquals(times.get(0), ((TextView) capture.findViewById(R.id.textFirst)).getText().toString());
        assertEquals("made before this screen's last command, so not highlighted",
                GlobalContext.getInstance().getResources().getColor(R.color.black),
                colour(capture.findViewById(R.id.layoutImg)));
        GridView grid = activity.captureFragment.captureFragment.getListView();
        AppHost.pass(100);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_top)).getText().toString());
        }
        assertEquals(Collections.singletonList(times.get(1)), cells);
    }

    @Test
    public void tappingACaptureOpensItFullScreenAndSwipingMovesOn() throws Exception {
        twoCaptures();
        MonitorActivity activity = open(device("D1002"));
        tab(activity, R.id.layoutCapture);
        final GridView grid = activity.captureFragment.captureFragment.getListView();
        AppHost.waitFor("the grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 1;
            }
        });
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        CaptureShowActivity show = host.follow(CaptureShowActivity.class);
        ViewPager pager = (ViewPager) show.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the grid's cell is the second capture", 1, pager.getCurrentItem());
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppHost.pass(1000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void offlineDeviceRefusesCommandsAndKeepAliveDisablesTheButtons() throws Exception {
        // the row was read while the player was online; it has gone offline since
        DeviceBean listed = device("D1003");
        listed.setStatus("1");
        MonitorActivity activity = open(listed);
        tab(activity, R.id.layoutMonitor);
        View monitor = activity.monitorFragment.getView();

        tap(monitor, R.id.btnPlayStop);
        toast("the device is offline");
        assertTrue("Stop was not done, so it stays", monitor.findViewById(R.id.btnPlayStop).isShown());
        tap(monitor, R.id.btnPlayAlive);
        toast(string(R.string.captureKeepAliveFail));
        assertTrue(enabled(false, monitor, CONTROLS));

        tab(activity, R.id.layoutCapture);
        assertTrue(enabled(false, activity.captureFragment.getView(), R.id.btnPlayCapture1, R.id.btnPlayCapture2,
                R.id.btnPlayScreenShot));
        tab(activity, R.id.layoutBaseinfo);
        assertTrue(shows(activity, string(R.string.offline)));
    }
}
