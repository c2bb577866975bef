package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Job 41: a frame's info, from the Frames list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoActivityTest {

    StubServer server;
    AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login("demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        LoginModel.getInstance().cleanAccount();
        server.stop();
    }

    @Test
    public void showsTheFrameAndOpensPublishAndEdit() throws Exception {
        FrameInfoActivity info = FrameFlow.openInfo(host);
        List<String> texts = AppHost.texts(info);
        assertTrue(texts.toString(), texts.contains("Shop window"));
        assertTrue(texts.contains("1920x1080"));
        assertTrue(texts.contains("Picture and text"));
        assertTrue(texts.contains(info.getString(R.string.screenHorizion)));

        FrameFlow.click(info.findViewById(R.id.btnPublish));
        assertEquals(info.getFrameBean().getMid(), host.follow(FrameInfoPublishActivity.class).getMid());
        FrameFlow.click(info.findViewById(R.id.btnEdit));
        assertEquals(info.getFrameBean().getMid(), host.follow(FrameInfoEditActivity.class).frameBean.getMid());
    }
}
