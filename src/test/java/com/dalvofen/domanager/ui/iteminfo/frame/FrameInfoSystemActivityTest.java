package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.ui.business.FrameFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Collecting a system frame from the Frames list's system tab. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoSystemActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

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
