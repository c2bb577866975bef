package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.ui.business.FrameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 42: collecting a system frame from the Frames list's system tab. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoSystemActivityTest {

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
    public void collectedFrameJoinsMyLibrary() throws Exception {
        final FrameFragment frames = FrameFlow.openFrames(host);
        assertEquals(1, frames.getList().getSize());
        FrameFlow.tap(frames.getView(), frames.getString(R.string.templateLib));
        AppHost.waitFor("the system frames", () -> frames.getListFilter().getSize() > 0);
        String name = Base64Util.decode(frames.getListFilter().getItem(0).getRename(), "UTF-8");
        FrameFlow.tapRow(frames.getListViewFilter(), 0);
        FrameInfoSystemActivity system = host.follow(FrameInfoSystemActivity.class);

        system.findViewById(R.id.btnCollect).performClick();
        AppHost.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(system.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertFalse(system.findViewById(R.id.btnCollect).isEnabled());
        AppHost.waitFor("the mylib list to hold it", () -> frames.getList().getSize() == 2);
        FrameBean mine = frames.getList().getItem(0);
        assertEquals(name, Base64Util.decode(mine.getRename(), "UTF-8"));
    }
}
