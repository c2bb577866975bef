package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertTrue;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.dao.business.MediaDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    @Test
    public void showsTheTappedMediaItem() throws Exception {
        MediaBean media = ItemInfoSeed.fetch(new Callable<MediaBean>() {
            @Override
            public MediaBean call() throws Exception {
                return new MediaDao("").getGSONMsgList().getItem(0);
            }
        });
        // as MediaFragment opens a tapped row
        MediaInfoActivity activity = ItemInfoSeed.open(host, MediaInfoActivity.class, "iteminfomediabeantag", media);
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("beach.jpg", "Picture", "1920x1080", "200.00 KB",
                "No description")));
    }
}
