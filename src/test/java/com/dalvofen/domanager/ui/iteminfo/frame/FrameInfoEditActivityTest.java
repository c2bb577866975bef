package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubBean;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaBean;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.business.FrameFragment;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The layout editor, from a frame's info screen. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoEditActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    @Test
    public void regionEditedInTheMediaScreenUpdatesLayoutAndThumbnail() throws Exception {
        final FrameFragment frames = FrameFlow.openFrames(host);
        FrameFlow.tapRow(frames.getListView(), 0);
        FrameInfoActivity info = host.follow(FrameInfoActivity.class);
        final String mid = info.getFrameBean().getMid();
        FrameFlow.click(info.findViewById(R.id.btnEdit));
        FrameInfoEditActivity edit = host.follow(FrameInfoEditActivity.class);
        final RelativeLayout layout = (RelativeLayout) edit.findViewById(R.id.layoutEdit);
        // the background, then the frame's two regions, scaled from 1920x1080 to the screen
        AppHost.waitFor("the regions", () -> layout.getChildCount() == 3);
        assertEquals(layout.getWidth() * 1280 / 1920, layout.getChildAt(1).getLayoutParams().width);

        FrameFlow.click(layout.getChildAt(0));
        FrameInfoMediaActivity bg = host.follow(FrameInfoMediaActivity.class);
        assertEquals(FrameInfoMediaActivity.FrameValueBg, bg.getIntent().getIntExtra(FrameInfoMediaActivity.FrameTypeTag, 0));
        bg.finish();
        host.returnResult(bg, edit);

        FrameFlow.click(layout.getChildAt(1));
        Activity media = host.follow(FrameInfoMediaActivity.class);
        GridView grid = FrameFlow.mediaGrid(media);
        String picture = ((FrameMediaBean) grid.getAdapter().getItem(0)).getThumb();
        grid.performItemClick(null, 0, 0);
        FrameFlow.click(media.findViewById(R.id.btnRight));
        AppHost.waitFor("the save", media::isFinishing);
        host.returnResult(media, edit);

        FrameInfoSubBean region = (FrameInfoSubBean) layout.getChildAt(1).getTag(R.id.tagBean);
        JsonObject saved = FrameFlow.read(stand.server, "getMainFrameInfo", "mid=" + mid).getAsJsonObject("data")
                .getAsJsonArray("other_frame_data").get(0).getAsJsonObject();
        assertEquals(picture, region.getImg());
        assertEquals(picture, saved.get("img").getAsString());
        final String thumb = Utility.addScaleParam(FrameFlow.read(stand.server, "getFrameList", "filter=mylib")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("templateImage").getAsString(), 200, 200);
        AppHost.waitFor("the new thumbnail in the list", () -> thumb.equals(frames.getList().getItem(0).getTemplateImage()));
        AppHost.waitFor("the new thumbnail on the info screen", () -> thumb.equals(info.getFrameBean().getTemplateImage()));
    }

    @Test
    public void aBackgroundChosenWhileTheEditorWasTurnedIsKept() throws Exception {
        FrameInfoEditActivity edit = FrameFlow.openEdit(host);
        FrameInfoMediaActivity media = FrameFlow.openMedia(host, edit, 0);
        GridView pictures = FrameFlow.mediaGrid(media);
        FrameMediaBean chosen = (FrameMediaBean) pictures.getAdapter().getItem(0);
        pictures.performItemClick(null, 0, 0);
        FrameFlow.save(media);
        // the turned editor's reload is answered only after the picker's result
        RequestQueue queue = MyVolley.getInstance(null).getRequestQueue();
        queue.stop();
        edit = host.rotate(edit);
        host.returnResult(media, edit);
        queue.start();
        assertEquals(chosen.getName(), edit.frameInfoBean.getBg().getName());
    }
}
