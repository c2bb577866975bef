package com.dalvofen.domanager.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.ui.newdevice.NewDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeMoreShowsOneRowThatOpensAddDevice() throws Exception {
        SignedInMain.login();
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
