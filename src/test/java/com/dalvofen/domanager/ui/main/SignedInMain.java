package com.dalvofen.domanager.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.business.BusinessFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Main as a signed-in user reaches it: Main opens with the Intent LoginActivity builds after a
 * login; plus what a user does on the lists (read the
 * rows, tap one, pull down).
 */
public final class SignedInMain {

    private SignedInMain() {
    }

    /** Opens Main the way LoginActivity does after a login. */
    public static MainActivity open(AppHost host) {
        Intent intent = new Intent(GlobalContext.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return host.launch(MainActivity.class, intent);
    }

    /** The activity the app asked for last from this screen (or through the application), taken. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(GlobalContext.getInstance()).getNextStartedActivity();
    }

    /** The Business sub-tab fragment of this type, or null if it was never shown. */
    public static <F extends Fragment> F businessTab(MainActivity main, Class<F> type) {
        BusinessFragment business = (BusinessFragment) main.getSupportFragmentManager()
                .findFragmentByTag(BusinessFragment.class.getName());
        return business == null ? null : type.cast(business.getChildFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The title each row of the list shows, as the list's adapter draws it. */
    public static List<String> rowNames(ListView list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.text_top)).getText().toString());
        }
        return names;
    }

    /** Taps row index of the data (below the list's header rows). */
    public static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Pulls the list down with a finger and lets go. */
    public static void pullDown(View pullToRefresh) {
        long t = SystemClock.uptimeMillis();
        float x = pullToRefresh.getWidth() / 2f;
        float[] ys = {20, 60, 500};
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    /** The items of this kind that the stand-in holds for the seed account, in its order (seed.json). */
    public static List<JsonObject> seed(String kind) throws Exception {
        List<JsonObject> items = new ArrayList<>();
        try (Reader in = new FileReader("stubs/server/seed.json")) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray(kind)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    public static List<String> names(List<JsonObject> items) {
        List<String> names = new ArrayList<>();
        for (JsonObject o : items) {
            names.add(o.get("name").getAsString());
        }
        return names;
    }
}
