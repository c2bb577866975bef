package com.dalvofen.domanager.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.ui.newdevice.NewDeviceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);

    @Test
    public void homeMoreShowsOneRowThatOpensAddDevice() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = SignedInMain.open(host);
        main.findViewById(R.id.btnMore).performClick();
        MoreActivity more = host.follow(MoreActivity.class);
        ListView rows = (ListView) more.findViewById(R.id.cornerListMore);
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(NewDeviceActivity.class.getName(), SignedInMain.nextStarted(more).getComponent().getClassName());
    }
}
