package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBgBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.ui.other.TextSurfaceView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;


/** A region's content and the frame's background, from the layout editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoMediaActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    static String name(FrameMediaBean media) {
        return Base64Util.decode(media.getRname(), "UTF-8");
    }

    @Test
    public void regionContentIsAddedRemovedAndSaved() throws Exception {
        FrameInfoEditActivity edit = FrameFlow.openEdit(host);
        FrameInfoMediaActivity media = FrameFlow.openMedia(host, edit, 1);
        GridView pictures = FrameFlow.mediaGrid(media);
        FrameMediaBean logo = (FrameMediaBean) pictures.getAdapter().getItem(1);
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 0);
        // the same picture again right after itself plays longer instead of twice
        pictures.performItemClick(null, 1, 0);
        FrameFlow.tap(media.getWindow().getDecorView(), media.getString(R.string.pdf));
        GridView pdfs = FrameFlow.mediaGrid(media);
        assertEquals(1, pdfs.getAdapter().getCount());
        FrameMediaBean pdf = (FrameMediaBean) pdfs.getAdapter().getItem(0);
        assertEquals("price-list.pdf", name(pdf));
        pdfs.performItemClick(null, 0, 0);
        ListView list = media.listView;
        AppHost.pass(100);
        assertEquals(3, list.getChildCount());
        FrameFlow.click(list.getChildAt(0).findViewById(R.id.btnImage));
        FrameFlow.save(media);

        List<FrameInfoSubContentBean> saved = FrameFlow.savedRegion(stand.server, media);
        assertEquals(2, saved.size());
        assertEquals(logo.getSource(), saved.get(0).getSource());
        assertEquals("picture", saved.get(0).getType());
        assertEquals(2 * 10 * Math.max(1, logo.getSourecLen()), saved.get(0).getLength());
        assertEquals(pdf.getSource(), saved.get(1).getSource());
        assertEquals("pdf", saved.get(1).getType());
        assertEquals(saved.get(0).getLength(), saved.get(1).getStart());
        JsonObject frame = FrameFlow.read(stand.server, "getFrameList", "filter=mylib").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(frame.get("templateImage").getAsString(),
                shadowOf(media).getResultIntent().getStringExtra(FrameInfoMediaActivity.FrameTemplateImageTag));
    }

    @Test
    public void backgroundIsSetThenCleared() throws Exception {
        FrameInfoEditActivity edit = FrameFlow.openEdit(host);
        View background = ((ViewGroup) edit.findViewById(R.id.layoutEdit)).getChildAt(0);
        FrameInfoMediaActivity media = FrameFlow.openMedia(host, edit, 0);
        GridView pictures = FrameFlow.mediaGrid(media);
        FrameMediaBean chosen = (FrameMediaBean) pictures.getAdapter().getItem(1);
        pictures.performItemClick(null, 1, 0);
        // a background holds one picture, and the refusal says so
        pictures.performItemClick(null, 0, 0);
        assertEquals("A background holds one picture; remove it to choose another", ShadowToast.getTextOfLatestToast());
        FrameFlow.save(media);
        host.returnResult(media, edit);
        JsonObject bg = FrameFlow.read(stand.server, "getMainFrameInfo", "mid=" + media.mid).getAsJsonObject("data").getAsJsonObject("bg");
        assertEquals(chosen.getName(), bg.get("name").getAsString());
        assertEquals(chosen.getName(), ((FrameInfoBgBean) background.getTag(R.id.tagBean)).getName());

        media = FrameFlow.openMedia(host, edit, 0);
        ListView list = media.listView;
        AppHost.pass(100);
        assertEquals(1, list.getChildCount());
        FrameFlow.click(list.getChildAt(0).findViewById(R.id.btnImage));
        FrameFlow.save(media);
        host.returnResult(media, edit);
        bg = FrameFlow.read(stand.server, "getMainFrameInfo", "mid=" + media.mid).getAsJsonObject("data").getAsJsonObject("bg");
        assertEquals("", bg.get("name").getAsString());
        assertEquals("", ((FrameInfoBgBean) background.getTag(R.id.tagBean)).getName());
    }

    /** The tab's widget editor, opened from the text region. */
    FrameInfoMediaActivity openWidgetTab(int tab) throws Exception {
        FrameInfoMediaActivity media = FrameFlow.openMedia(host, FrameFlow.openEdit(host), 2);
        FrameFlow.tap(media.getWindow().getDecorView(), media.getString(tab));
        return media;
    }

    @Test
    public void textWidgetIsSavedIntoTheRegion() throws Exception {
        FrameInfoMediaActivity media = openWidgetTab(R.string.text);
        FrameMediaTextFragment text = media.frameMediaTextFragment;
        FrameFlow.typeInDialog(text.findViewById(R.id.textSurfaceView), "Grand opening");
        FrameFlow.pickColour(text.findViewById(R.id.layoutColor1), 0, 0, 255);
        FrameFlow.pickColour(text.findViewById(R.id.layoutColor2), 128, 255, 255, 0);
        FrameFlow.choose(text.findViewById(R.id.spinnerFont), "Scroll medium");
        assertTrue(((TextSurfaceView) text.findViewById(R.id.textSurfaceView)).isMove());
        FrameFlow.choose(text.findViewById(R.id.spinnerDynamic), "Left to right");
        FrameFlow.click(text.findViewById(R.id.btnAdd));
        FrameFlow.save(media);

        FrameInfoSubContentBean saved = FrameFlow.savedRegion(stand.server, media).get(0);
        assertEquals("text", saved.getType());
        assertEquals(FrameFlow.read(stand.server, "getGlobalAddr", "").get("textThumb").getAsString(), saved.getThumb());
        assertEquals("Grand opening", URLDecoder.decode(saved.getName(), "UTF-8"));
        assertEquals("255", saved.getTextDetail().getFontColor());
        assertEquals("" + 0xffff00, saved.getTextDetail().getBackgroundColor());
        assertEquals("128", saved.getTextDetail().getAlpha());
        assertEquals("5", saved.getTextDetail().getSpeed());
        assertEquals("1", saved.getTextDetail().getAglin());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        FrameInfoMediaActivity media = openWidgetTab(R.string.text);
        FrameMediaTextFragment text = media.frameMediaTextFragment;
        FrameFlow.typeInDialog(text.findViewById(R.id.textSurfaceView), "   ");
        assertEquals(media.getString(R.string.noemptywarn), ShadowToast.getTextOfLatestToast());
        FrameFlow.click(text.findViewById(R.id.btnAdd));
        assertEquals(media.getString(R.string.templateClickInputText),
                URLDecoder.decode(media.frameInfoSubContentList.get(0).getName(), "UTF-8"));
    }

    @Test
    public void clockWidgetIsSavedIntoTheRegion() throws Exception {
        FrameInfoMediaActivity media = openWidgetTab(R.string.clock);
        FrameMediaTimeFragment clock = media.frameMediaTimeFragment;
        // date and weekday, without the time
        FrameFlow.touch(clock.findViewById(R.id.btnCheck2));
        FrameFlow.pickColour(clock.findViewById(R.id.layoutColor1), 0, 255, 0);
        FrameFlow.click(clock.findViewById(R.id.btnAdd));
        FrameFlow.save(media);

        FrameInfoSubContentBean saved = FrameFlow.savedRegion(stand.server, media).get(0);
        assertEquals("clock", saved.getType());
        assertEquals("101", saved.getName());
        assertEquals("" + 0x00ff00, saved.getTextDetail().getFontColor());
    }

    @Test
    public void cameraWidgetIsSavedIntoTheRegion() throws Exception {
        FrameInfoMediaActivity media = openWidgetTab(R.string.camera);
        FrameMediaCameraFragment camera = media.frameMediaCameraFragment;
        FrameFlow.touch(camera.findViewById(R.id.btnCheck2));
        FrameFlow.click(camera.findViewById(R.id.btnAdd));
        FrameFlow.save(media);

        FrameInfoSubContentBean saved = FrameFlow.savedRegion(stand.server, media).get(0);
        assertEquals("camera", saved.getType());
        assertEquals(FrameFlow.read(stand.server, "getGlobalAddr", "").get("cameraThumb").getAsString(), saved.getThumb());
        assertEquals("1", saved.getName());
    }
}
