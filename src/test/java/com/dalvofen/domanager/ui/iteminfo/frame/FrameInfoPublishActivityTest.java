package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;


/** Publishing a frame to its devices, from the frame's info screen. */
@RunWith(RobolectricTestRunner.class)
public class FrameInfoPublishActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    String mid;

    /** The publish screen of the first frame, after the stand-in has these devices bound to it. */
    FrameInfoPublishActivity openPublish(String... devnos) throws Exception {
        FrameInfoActivity info = FrameFlow.openInfo(host);
        mid = info.getFrameBean().getMid();
        if (devnos.length > 0) {
            JsonArray data = new JsonArray();
            for (String devno : devnos) {
                data.add(devno);
            }
            JsonObject content = new JsonObject();
            content.add("data", data);
            FrameFlow.read(stand.server, "addFrameAssociatedDev", "mid=" + mid + "&content="
                    + URLEncoder.encode(content.toString(), "UTF-8"));
        }
        FrameFlow.click(info.findViewById(R.id.btnPublish));
        final FrameInfoPublishActivity publish = host.follow(FrameInfoPublishActivity.class);
        AppHost.waitFor("the frame's devices", () -> publish.framePubDevfragment.getList().getSize() == devnos.length);
        AppHost.pass(100);
        return publish;
    }

    static ListView list(FrameInfoPublishActivity publish) {
        return publish.framePubDevfragment.getListView();
    }

    /** The list or grid item that shows this text. */
    static View row(AdapterView<?> list, String text) {
        View view = FrameFlow.find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The user taps the grid item that shows this text. */
    static void tapItem(GridView grid, String text) {
        View item = row(grid, text);
        grid.performItemClick(item, grid.getFirstVisiblePosition() + grid.indexOfChild(item), 0);
    }

    static String progress(ListView list, String device) {
        return ((TextView) row(list, device).findViewById(R.id.text_second_detail)).getText().toString();
    }

    /** The devices bound to the frame on the stand-in, ticked ones first. */
    List<String> bound() throws Exception {
        JsonObject ids = FrameFlow.read(stand.server, "getFrameAssociatedDevTotalList", "mid=" + mid);
        List<String> out = new ArrayList<>();
        for (String key : new String[] {"dataIDselect", "dataIDunselect"}) {
            for (int i = 0; i < ids.getAsJsonArray(key).size(); i++) {
                out.add(ids.getAsJsonArray(key).get(i).getAsString());
            }
        }
        return out;
    }

    @Test
    public void publishesTheTickedDevicesAndShowsTheirProgress() throws Exception {
        final FrameInfoPublishActivity publish = openPublish("D1001", "D1002", "D1003");
        final ListView list = list(publish);
        assertTrue(publish.findViewById(R.id.btnSelect).isSelected());
        // untick all: publishing is refused
        FrameFlow.click(publish.findViewById(R.id.layoutSelect));
        assertFalse(publish.findViewById(R.id.btnSelect).isSelected());
        FrameFlow.click(publish.findViewById(R.id.btnPublish));
        assertFalse(publish.isPublish);

        FrameFlow.click(row(list, "Lobby screen").findViewById(R.id.image_select));
        FrameFlow.click(row(list, "Cafe menu").findViewById(R.id.image_select));
        FrameFlow.click(publish.findViewById(R.id.btnPublish));
        AppHost.waitFor("the publish", () -> publish.isPublish);
        assertEquals(publish.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // polled every two seconds: the online player downloads, the offline one waits
        AppHost.waitFor("a first progress", () -> progress(list, "Lobby screen").equals("25%"));
        AppHost.waitFor("the download done", () -> progress(list, "Lobby screen").equals("100%"));
        assertEquals(publish.getString(R.string.templateDevStateWait),
                ((TextView) row(list, "Cafe menu").findViewById(R.id.text_second_top)).getText().toString());
        JsonArray devs = FrameFlow.read(stand.server, "getFrameAssociatedDevSegList", "mid=" + mid).getAsJsonArray("data");
        for (int i = 0; i < devs.size(); i++) {
            JsonObject dev = devs.get(i).getAsJsonObject();
            assertEquals(dev.get("devno").getAsString(), !dev.get("devno").getAsString().equals("D1002"),
                    dev.get("temDownTotal").getAsLong() > 0);
        }

        FrameFlow.click(publish.findViewById(R.id.btnGoback));
        host.follow(MainActivity.class);
    }

    @Test
    public void chosenDevicesAreAddedTicked() throws Exception {
        final FrameInfoPublishActivity publish = openPublish();
        FrameFlow.click(publish.findViewById(R.id.btnAdd));
        final FrameChooseDevActivity choose = host.follow(FrameChooseDevActivity.class);
        GridView grid = FrameFlow.mediaGrid(choose);
        tapItem(grid, "Lobby screen");
        EditText search = (EditText) choose.findViewById(R.id.search_edit);
        search.setText("Cafe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.pass(100);
        final GridView found = FrameFlow.mediaGrid(choose);
        AppHost.waitFor("the search", () -> found.getAdapter().getCount() == 1);
        AppHost.pass(100);
        tapItem(found, "Cafe menu");
        FrameFlow.click(choose.findViewById(R.id.btnRight));
        assertTrue(choose.isFinishing());
        host.returnResult(choose, publish);

        final ListView list = list(publish);
        AppHost.waitFor("the added devices", () -> publish.framePubDevfragment.getList().getSize() == 2);
        AppHost.pass(100);
        assertTrue(row(list, "Lobby screen").findViewById(R.id.image_select).isSelected());
        assertTrue(row(list, "Cafe menu").findViewById(R.id.image_select).isSelected());
        assertEquals(2, bound().size());
        assertTrue(bound().contains("D1001") && bound().contains("D1003"));
    }

    @Test
    public void removedDeviceLeavesListAndServer() throws Exception {
        final FrameInfoPublishActivity publish = openPublish("D1001", "D1002");
        final ListView list = list(publish);
        FrameFlow.click(row(list, "Lobby screen").findViewById(R.id.image_btn));
        AppHost.waitFor("the removal", () -> publish.framePubDevfragment.getList().getSize() == 1);
        assertEquals(1, bound().size());
        assertEquals("D1002", bound().get(0));
    }
}
