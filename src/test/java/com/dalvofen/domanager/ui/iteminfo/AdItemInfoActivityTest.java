package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.dao.business.AdDao;
import com.dalvofen.domanager.dao.iteminfo.DeviceDao;
import com.dalvofen.domanager.ui.iteminfo.capture.MonitorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdItemInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    /** The seed's first ad place, "Mall entrance", opened as AdFragment opens a tapped row. */
    AdItemInfoActivity openFirstAd() throws Exception {
        AdBean ad = ItemInfoSeed.fetch(new Callable<AdBean>() {
            @Override
            public AdBean call() throws Exception {
                return new AdDao("").getGSONMsgList().getItem(0);
            }
        });
        return ItemInfoSeed.open(host, AdItemInfoActivity.class, "iteminfoadbeantag", ad);
    }

    @Test
    public void showsTheAdPlaceAndItsDevicesAndATapOpensTheDevice() throws Exception {
        AdItemInfoActivity activity = openFirstAd();
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("Mall entrance", "Mall", "5200", "340")));

        final ListView devices = (ListView) activity.findViewById(R.id.layoutDevicesdetail);
        AppHost.waitFor("the ad place's devices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return devices.getAdapter().getCount() == 3;
            }
        });
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.expandLayout);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        AppHost.pass(1000);
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("D1015", "Less")));

        devices.performItemClick(devices.getAdapter().getView(2, null, devices), 2, 0);
        MonitorActivity monitor = host.follow(MonitorActivity.class);
        DeviceBean device = monitor.getIntent().getExtras().getParcelable(MonitorActivity.ItemInfoDeviceBeanTAG);
        assertEquals("D1015", device.getDevno());
    }

    @Test
    public void aTurnedAdPlaceHoldsOneCommentList() throws Exception {
        AdItemInfoActivity activity = host.rotate(openFirstAd());
        AdInfoFragment info = (AdInfoFragment) activity.itemInfoFragment;
        assertEquals(1, AppHost.fragmentsIn(info.getChildFragmentManager(), R.id.scoreContent));
    }

    @Test
    public void anEmptyCommentIsNotSentAndASentOneIsListedAndThePanelCloses() throws Exception {
        final AdItemInfoActivity activity = openFirstAd();
        View panel = activity.findViewById(R.id.scoreLayout);
        assertFalse(panel.isShown());
        activity.findViewById(R.id.btnControlComment).performClick();
        assertTrue(panel.isShown());

        TextView submit = (TextView) activity.findViewById(R.id.scoreSubmit);
        submit.performClick();
        AppHost.pass(1000);
        assertNull("an empty comment is not sent", ((AdInfoFragment) activity.itemInfoFragment).commentSendDao);
        assertTrue(panel.isShown());

        final EditText input = (EditText) activity.findViewById(R.id.scoreInput);
        input.setText("Busy on Saturdays");
        submit.performClick();
        AppHost.waitFor("the sent comment in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.length() == 0 && AppHost.texts(activity).contains("Busy on Saturdays");
            }
        });
        assertFalse(panel.isShown());
        assertTrue(AppHost.texts(activity).contains("Demo"));
    }

    @Test
    public void thePlayLogListsTheDayAPlayWasPublishedAndARowOpensThatDay() throws Exception {
        AdItemInfoActivity activity = openFirstAd();
        final String adId = activity.getAdBean().getAd_id();
        DeviceBean device = ItemInfoSeed.fetch(new Callable<DeviceBean>() {
            @Override
            public DeviceBean call() throws Exception {
                DeviceDao devices = new DeviceDao("");
                devices.setAd_num(adId);
                return devices.getGSONMsgList().getItemList().get(1);
            }
        });
        ItemInfoSeed.publishFreeTime(device, ItemInfoSeed.firstPlay());
        activity.findViewById(R.id.layoutPlaylog).performClick();
        AppHost.pass(100);
        final AdPlayLogFragment log = activity.itemPlayLogFragment;
        AppHost.waitFor("the ad place's play log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.getList().getSize() == 1;
            }
        });
        PlayLogBean day = log.getList().getItem(0);
        assertEquals("1", day.getFreetime());

        ListView rows = log.getListView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        final ItemPlayLogActivity dayScreen = host.follow(ItemPlayLogActivity.class);
        assertEquals(day.getTime(), dayScreen.getPlayLogBean().getTime());
        AppHost.waitFor("the day's plays", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(dayScreen).contains("Free time");
            }
        });
    }
}
