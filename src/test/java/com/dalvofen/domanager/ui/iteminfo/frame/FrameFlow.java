package com.dalvofen.domanager.ui.iteminfo.frame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentListBean;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.business.BusinessFragment;
import com.dalvofen.domanager.ui.business.FrameFragment;
import com.dalvofen.domanager.ui.main.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The user's way to the frame screens: log in, Main, Business, Frames, a row of a list. */
final class FrameFlow {

    private FrameFlow() {
    }

    /** Main, then the Business tab, then its Frames tab, once the "mylib" list is loaded. */
    static FrameFragment openFrames(AppHost host) throws Exception {
        MainActivity main = host.launch(MainActivity.class, new Intent(GlobalContext.getInstance(), MainActivity.class));
        click(main.findViewById(R.id.business_layout));
        BusinessFragment business = (BusinessFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BusinessFragment.class.getName());
        click(business.getView().findViewById(R.id.layoutTemplate));
        final FrameFragment frames = (FrameFragment) business.getChildFragmentManager()
                .findFragmentByTag(FrameFragment.class.getName());
        AppHost.waitFor("the mylib frames", () -> frames.getList().getSize() > 0);
        return frames;
    }

    /** Taps the visible view under root that shows this text (a tab, a button). */
    static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        click(view);
    }

    static long lastClick;

    /** Taps the view at a user's pace: the app ignores a tap within a second (real time) of the last. */
    static void click(View view) throws InterruptedException {
        long wait = lastClick + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
        AppHost.pass(100);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From a frame's info screen, its layout editor once the regions are drawn (background first). */
    static FrameInfoEditActivity openEdit(AppHost host) throws Exception {
        FrameInfoActivity info = openInfo(host);
        click(info.findViewById(R.id.btnEdit));
        FrameInfoEditActivity edit = host.follow(FrameInfoEditActivity.class);
        final ViewGroup layout = (ViewGroup) edit.findViewById(R.id.layoutEdit);
        AppHost.waitFor("the regions", () -> layout.getChildCount() == 3);
        return edit;
    }

    /** Taps view i of the editor's layout (0 is the background) and follows to the media screen. */
    static FrameInfoMediaActivity openMedia(AppHost host, FrameInfoEditActivity edit, int i) throws Exception {
        click(((ViewGroup) edit.findViewById(R.id.layoutEdit)).getChildAt(i));
        FrameInfoMediaActivity media = host.follow(FrameInfoMediaActivity.class);
        AppHost.pass(100);
        return media;
    }

    /** Taps Save on the media screen and waits for it to close with its result. */
    static void save(FrameInfoMediaActivity media) throws Exception {
        click(media.findViewById(R.id.btnRight));
        AppHost.waitFor("the save", media::isFinishing);
    }

    /** A user touches the view (Bootstrap toggle and radio buttons act on touch). */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.pass(100);
    }

    /** Opens the drop-down and taps the item that shows this text. */
    static void choose(View dropDown, String item) throws InterruptedException {
        click(dropDown);
        PopupWindow popup = shadowOf(GlobalContext.getInstance()).getLatestPopupWindow();
        tap(popup.getContentView(), item);
    }

    /** In the colour dialog that the view opens, sets the sliders (A, R, G, B or R, G, B) and taps OK. */
    static void pickColour(View opener, int... channels) throws InterruptedException {
        click(opener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = all(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>());
        for (int i = 0; i < channels.length; i++) {
            bars.get(i).setProgress(channels[i]);
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The views of this type under view, in layout order. */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Types into the edit dialog that the view opens and taps OK. */
    static void typeInDialog(View opener, String text) throws InterruptedException {
        click(opener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        all(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText(text);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The region's content as the stand-in holds it, read back through the app's own bean. */
    static List<FrameInfoSubContentBean> savedRegion(StubServer server, FrameInfoMediaActivity media) throws Exception {
        JsonObject reply = read(server, "getSubFrameInfo", "mid=" + media.mid + "&subID="
                + media.frameInfoSubBean.getOther_frame_sub_id());
        return new Gson().fromJson(reply, FrameInfoSubContentListBean.class).getItemList();
    }

    /** The grid of the media screen's current tab, once it lists something. */
    static GridView mediaGrid(final Activity media) throws Exception {
        final GridView[] grid = new GridView[1];
        AppHost.waitFor("the media grid", () -> {
            for (GridView g : all(media.getWindow().getDecorView(), GridView.class, new ArrayList<GridView>())) {
                // the other tabs' pages lie outside the pager
                if (g.isShown() && g.getGlobalVisibleRect(new Rect()) && g.getAdapter() != null && g.getAdapter().getCount() > 0) {
                    grid[0] = g;
                }
            }
            return grid[0] != null;
        });
        return grid[0];
    }

    /** What the stand-in answers to a GET of the call for the logged-in account. */
    static JsonObject read(StubServer server, String call, String query) throws Exception {
        URL url = new URL(server.baseUrl() + call + "?userID=" + GlobalContext.getInstance().getCurrentAccountId()
                + "&" + query);
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Taps data row i of the list. */
    static void tapRow(ListView list, int i) {
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
        AppHost.pass(100);
    }

    /** From the Frames tab, the first "mylib" frame's info screen. */
    static FrameInfoActivity openInfo(AppHost host) throws Exception {
        FrameFragment frames = openFrames(host);
        tapRow(frames.getListView(), 0);
        return host.follow(FrameInfoActivity.class);
    }
}
