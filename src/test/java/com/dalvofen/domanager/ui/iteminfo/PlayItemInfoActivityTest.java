package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.dao.business.DeviceListDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayItemInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    /** The play opened as PlayFragment opens a tapped row. */
    PlayItemInfoActivity open(PlayBean play) {
        return ItemInfoSeed.open(host, PlayItemInfoActivity.class, "iteminfoplaybeantag", play);
    }

    @Test
    public void theFirstTabShowsThePlay() throws Exception {
        PlayItemInfoActivity activity = open(ItemInfoSeed.firstPlay());
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("Spring sale", "Landscape", "1920x1080", "5.00 MB",
                "00:00:30", "Approved", "Ten percent off")));
    }

    @Test
    public void thePlayLogListsThePublishedDayAndARowOpensItsBreakdown() throws Exception {
        PlayBean play = ItemInfoSeed.firstPlay();
        DeviceBean device = ItemInfoSeed.fetch(new Callable<DeviceBean>() {
            @Override
            public DeviceBean call() throws Exception {
                return new DeviceListDao("").getGSONMsgList().getItemList().get(0);
            }
        });
        ItemInfoSeed.publishFreeTime(device, play);
        PlayItemInfoActivity activity = open(play);
        activity.findViewById(R.id.layoutPlaylog).performClick();
        AppHost.pass(100);
        final PlayPlayLogFragment log = activity.itemPlayLogFragment;
        AppHost.waitFor("the play's log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.getList().getSize() == 1;
            }
        });
        PlayLogBean day = log.getList().getItem(0);

        ListView rows = log.getListView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        final ItemPlayLog2Activity dayScreen = host.follow(ItemPlayLog2Activity.class);
        assertEquals(day.getTime(), dayScreen.getPlayLogBean().getTime());
        AppHost.waitFor("the day's breakdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(dayScreen).contains("Free time");
            }
        });
    }
}
