package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** A frame's info, from the Frames list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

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
