package com.dalvofen.domanager.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.ui.iteminfo.AdItemInfoActivity;
import com.dalvofen.domanager.ui.iteminfo.MediaInfoActivity;
import com.dalvofen.domanager.ui.iteminfo.PlayItemInfoActivity;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoActivity;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoEditActivity;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoSystemActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.main.SignedInMain;
import com.dalvofen.domanager.support.util.Base64Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Business sub-tabs Plays, Media, Frames (mine and system) and Ads: the account's items, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class BusinessListsTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = SignedInMain.open(host);
        main.findViewById(R.id.business_layout).performClick();
    }

    /** Waits for the list to show this many rows, and gives their titles. */
    static List<String> rowsAfter(ListView list, int count) throws Exception {
        AppHost.waitFor(count + " rows", () -> SignedInMain.rowNames(list).size() == count);
        return SignedInMain.rowNames(list);
    }

    static List<String> frameNames(boolean system) throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonObject frame : SignedInMain.seed("frames")) {
            if (frame.has("system") == system) {
                names.add(frame.get("name").getAsString());
            }
        }
        return names;
    }

    @Test
    public void playsListTheAccountsPlaysAndTapOpensPlayInfo() throws Exception {
        main.findViewById(R.id.layoutPlay).performClick();
        ListView list = SignedInMain.businessTab(main, PlayFragment.class).getListView();
        List<String> names = SignedInMain.names(SignedInMain.seed("plays"));
        assertEquals(names, rowsAfter(list, names.size()));

        SignedInMain.tapRow(list, 1);
        PlayItemInfoActivity info = host.follow(PlayItemInfoActivity.class);
        assertEquals(names.get(1), Base64Util.decode(info.getPlayBean().getAdv_name(), "UTF-8"));
    }

    @Test
    public void mediaListTheAccountsFilesAndTapOpensMediaInfo() throws Exception {
        main.findViewById(R.id.layoutMedia).performClick();
        ListView list = SignedInMain.businessTab(main, MediaFragment.class).getListView();
        List<String> names = SignedInMain.names(SignedInMain.seed("media"));
        assertEquals(names, rowsAfter(list, names.size()));
        // the date added is the stand-in's (today), read as unix seconds
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String added = ((TextView) row.findViewById(R.id.text_first_top)).getText().toString();
        assertTrue(added, added.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        SignedInMain.tapRow(list, 3);
        MediaInfoActivity info = host.follow(MediaInfoActivity.class);
        assertTrue(AppHost.texts(info).contains(names.get(3)));
    }

    @Test
    public void myFramesListTheAccountsFramesAndOpenInfoOrEdit() throws Exception {
        main.findViewById(R.id.layoutTemplate).performClick();
        ListView list = SignedInMain.businessTab(main, FrameFragment.class).getListView();
        List<String> names = frameNames(false);
        assertEquals(names, rowsAfter(list, names.size()));

        SignedInMain.tapRow(list, 0);
        FrameInfoActivity info = host.follow(FrameInfoActivity.class);
        assertEquals(names.get(0), Base64Util.decode(info.getFrameBean().getRename(), "UTF-8"));

        AppHost.pass(100);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.image_btn).performClick();
        FrameInfoEditActivity edit = host.follow(FrameInfoEditActivity.class);
        FrameBean frame = edit.getIntent().getParcelableExtra(FrameInfoEditActivity.ItemInfoFrameBeanTAG);
        assertEquals(names.get(0), Base64Util.decode(frame.getRename(), "UTF-8"));
    }

    @Test
    public void systemFramesListTheLibraryAndTapOpensSystemInfo() throws Exception {
        main.findViewById(R.id.layoutTemplate).performClick();
        FrameFragment frames = SignedInMain.businessTab(main, FrameFragment.class);
        ((ViewGroup) frames.getView().findViewById(R.id.tabIndicator)).getChildAt(1).performClick();
        ListView list = frames.getListViewFilter();
        List<String> names = frameNames(true);
        assertEquals(names, rowsAfter(list, names.size()));
        assertEquals(View.VISIBLE, frames.getPullToRefreshListViewFilter().getVisibility());

        SignedInMain.tapRow(list, 2);
        FrameInfoSystemActivity info = host.follow(FrameInfoSystemActivity.class);
        assertTrue(AppHost.texts(info).contains(names.get(2)));
    }

    @Test
    public void adPlacesListTheAccountsPlacesAndTapOpensAdInfo() throws Exception {
        main.findViewById(R.id.layoutAD).performClick();
        ListView list = SignedInMain.businessTab(main, AdFragment.class).getListView();
        List<String> names = SignedInMain.names(SignedInMain.seed("adPlaces"));
        assertEquals(names, rowsAfter(list, names.size()));

        SignedInMain.tapRow(list, 2);
        AdItemInfoActivity info = host.follow(AdItemInfoActivity.class);
        assertEquals(names.get(2), info.getAdBean().getAd_adname());
    }
}
