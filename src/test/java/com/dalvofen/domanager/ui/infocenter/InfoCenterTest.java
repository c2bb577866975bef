package com.dalvofen.domanager.ui.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.InfoBean;
import com.dalvofen.domanager.support.database.InfoCenterDBTask;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.service.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The info centre's threads, a thread with its replies, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoCenterTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = host.launch(MainActivity.class, new Intent(GlobalContext.getInstance(), MainActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        host.endAll();
    }

    /** A thread the user started elsewhere (e.g. on the web site). */
    void threadFromElsewhere(String text) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(stand.server.baseUrl() + "feedBackSend").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userID=" + GlobalContext.getInstance().getCurrentAccountId() + "&category=1&path=0&item=0&content="
                    + URLEncoder.encode(Base64Util.encode(text, "UTF-8"), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    void openServiceRow(int row) {
        main.findViewById(R.id.service_layout).performClick();
        ListView rows = (ListView) main.findViewById(R.id.cornerListSetting);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    static InfoCenterListFragment threads(InfoCenterActivity centre) {
        return (InfoCenterListFragment) centre.getSupportFragmentManager().findFragmentById(R.id.FrameContent);
    }

    @Test
    public void msgCentreListsTheThreadsAndCachesThem() throws Exception {
        threadFromElsewhere("The screen in the lobby flickers");
        main.findViewById(R.id.btnMsgCenter).performClick();
        InfoCenterActivity centre = host.follow(InfoCenterActivity.class);
        AppHost.waitFor("the threads", () -> threads(centre).getList().getSize() == 1);
        AppHost.waitFor("the row", () -> AppHost.texts(centre).contains("The screen in the lobby flickers"));
        assertTrue(AppHost.texts(centre).contains(centre.getString(R.string.feedbacktypeTechnology)));
        String account = GlobalContext.getInstance().getCurrentAccountId();
        AppHost.waitFor("the cache", () -> InfoCenterDBTask.getMsgList(account).getSize() == 1);
    }

    @Test
    public void aTurnedCentreHoldsOneThreadList() throws Exception {
        main.findViewById(R.id.btnMsgCenter).performClick();
        InfoCenterActivity centre = host.rotate(host.follow(InfoCenterActivity.class));
        assertEquals(1, AppHost.fragmentsIn(centre, R.id.FrameContent));
    }

    @Test
    public void threadShowsRepliesAndAppendsOneSent() throws Exception {
        threadFromElsewhere("Can I schedule plays weekly?");
        final List<String> sent = new ArrayList<>();
        MyVolley.getInstance(null).getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("feedBackSend")) {
                    sent.add(request.getUrl());
                }
            }
        });
        openServiceRow(0);
        InfoCenterActivity centre = host.follow(InfoCenterActivity.class);
        AppHost.waitFor("the threads", () -> threads(centre).getList().getSize() == 1);
        ListView list = threads(centre).getListView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        InfoDetailActivity detail = host.follow(InfoDetailActivity.class);
        AppHost.waitFor("the first message", () -> detail.infoBeanListUI.size() == 1);

        detail.findViewById(R.id.chat_send).performClick();
        assertEquals("an empty reply is not sent", 0, sent.size());

        EditText input = (EditText) detail.findViewById(R.id.chat_editmessage);
        input.setText("Yes, from Publish");
        detail.findViewById(R.id.chat_send).performClick();
        AppHost.waitFor("the reply", () -> detail.infoBeanListUI.size() == 2);
        InfoBean reply = detail.infoBeanListUI.get(1);
        assertEquals("Yes, from Publish", Base64Util.decode(reply.getContent(), "UTF-8"));
        assertEquals("", input.getText().toString());
        assertEquals(1, sent.size());
        // both messages are the user's own: drawn on the right
        ListView rows = detail.msgListView.getRefreshableView();
        AppHost.pass(100);
        int own = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof LinearLayout && rows.getChildAt(i).findViewById(R.id.msg_content) != null) {
                assertEquals(Gravity.END, ((LinearLayout) rows.getChildAt(i)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
                own++;
            }
        }
        assertEquals(2, own);
    }

    @Test
    public void feedbackIsSentClearedAndShownAsANewThread() throws Exception {
        openServiceRow(1);
        FeedBackActivity feedback = host.follow(FeedBackActivity.class);
        ((RadioButton) feedback.findViewById(R.id.radioMarketing)).performClick();
        EditText input = (EditText) feedback.findViewById(R.id.textFeedInput);
        input.setText("Please add a weekly report");
        feedback.findViewById(R.id.btnFeedSubmit).performClick();
        assertEquals(feedback.getString(R.string.feedbacktoastSending), ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the sent toast",
                () -> feedback.getString(R.string.feedbacktoastSendSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());

        feedback.findViewById(R.id.btnBack).performClick();
        openServiceRow(0);
        InfoCenterActivity centre = host.follow(InfoCenterActivity.class);
        AppHost.waitFor("the new thread", () -> AppHost.texts(centre).contains("Please add a weekly report"));
        assertTrue(AppHost.texts(centre).contains(centre.getString(R.string.feedbacktypeMarketing)));
    }
}
