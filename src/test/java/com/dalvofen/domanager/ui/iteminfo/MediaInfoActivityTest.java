package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.dao.business.MediaDao;
import com.dalvofen.domanager.support.util.GlobalContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoActivityTest {

    StubServer server;
    AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        ItemInfoSeed.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheTappedMediaItem() throws Exception {
        MediaBean media = ItemInfoSeed.fetch(new Callable<MediaBean>() {
            @Override
            public MediaBean call() throws Exception {
                return new MediaDao("").getGSONMsgList().getItem(0);
            }
        });
        // as MediaFragment opens a tapped row
        Intent intent = new Intent(GlobalContext.getInstance(), MediaInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("iteminfomediabeantag", media);
        intent.putExtras(bundle);
        MediaInfoActivity activity = host.launch(MediaInfoActivity.class, ItemInfoSeed.delivered(intent));
        assertTrue(AppHost.texts(activity).containsAll(Arrays.asList("beach.jpg", "Picture", "1920x1080", "200.00 KB",
                "No description")));
    }
}
