package com.dalvofen.domanager.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** About, checking for updates by hand and at Main's start, rating, company profile. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();
    GlobalContext app = GlobalContext.getInstance();

    @Before
    public void setUp() throws Exception {
        // the app info that login asks for
        TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("http.proxyPort", "9");
        host.endAll();
    }

    /** The update check's fixed URL reaches the stand-in through the JVM's HTTP proxy setting. */
    void proxyToStandIn() {
        TestServer.proxyTo(stand.server);
    }

    MainActivity startMain() throws Exception {
        MainActivity main = host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // the update check that Main starts is handed to the main thread
        TestServer.drain(main, "poolExecutor");
        AppHost.pass(1);
        return main;
    }

    AboutActivity openAbout() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.service_layout).performClick();
        ListView rows = (ListView) main.findViewById(R.id.cornerListSetting);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        return host.follow(AboutActivity.class);
    }

    static void clickRow(AboutActivity about, int row) {
        ListView rows = (ListView) about.findViewById(R.id.cornerListUpdate);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** The label beside a value, in the same row. */
    static String label(AboutActivity about, int id) {
        return ((TextView) ((ViewGroup) about.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaTheLinksAreSinaWeiboAndWeChat() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("Sina Weibo", label(about, R.id.textLink1Value));
        assertEquals("demosigns.weibo", text(about, R.id.textLink1Value));
        assertTrue(about.findViewById(R.id.layoutLink2).isShown());
        assertEquals("WeChat", label(about, R.id.textLink2Value));
        assertEquals("demosigns_wx", text(about, R.id.textLink2Value));
    }

    static boolean checking() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("UpdateHelper")) {
                return true;
            }
        }
        return false;
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The system finishes the download; returns what the app then starts. */
    Intent completeDownload(long id) {
        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHost.pass(1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aboutShowsSiteEmailLinkIconAndVersion() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("http://127.0.0.1/", text(about, R.id.textWebValue));
        assertEquals("support@example.com", text(about, R.id.textEmailValue));
        assertEquals("Facebook", label(about, R.id.textLink1Value));
        assertEquals("demosigns.page", text(about, R.id.textLink1Value));
        assertFalse(about.findViewById(R.id.layoutLink2).isShown());
        assertTrue(AppHost.texts(about).contains(about.getString(R.string.aboutnowversion) + " 1.0"));
        ImageView icon = (ImageView) about.findViewById(R.id.imgIcon);
        AppHost.waitFor("the icon", () -> icon.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void checkByHandHintsANewerVersionThenDownloadsAndInstalls() throws Exception {
        AboutActivity about = openAbout();
        proxyToStandIn();
        clickRow(about, 0);
        AppHost.waitFor("the check", () -> !checking());
        AppHost.pass(1);
        assertNull("the same version is not offered", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, downloads().getRequestCount());

        stand.server.release(2, "1.1", "Faster lists");
        clickRow(about, 0);
        AppHost.waitFor("the hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1", shadowOf(hint).getTitle().toString());
        assertEquals("Faster lists", shadowOf(hint).getMessage().toString());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(1);
        assertEquals(1, downloads().getRequestCount());
        long id = 0;
        while (downloads().getRequest(id) == null) {
            id++;
        }
        assertEquals(stand.server.baseUrl() + "domanager/domanager-1.1.apk",
                shadowOf(downloads().getRequest(id)).getUri().toString());
        Intent install = completeDownload(id);
        assertNotNull("the installer is started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mainStartDownloadsANewerVersionWithoutAHint() throws Exception {
        proxyToStandIn();
        stand.server.release(2, "1.1", "Faster lists");
        startMain();
        AppHost.waitFor("the download", () -> downloads().getRequestCount() == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateOpensTheMarketPageOfThisApp() throws Exception {
        AboutActivity about = openAbout();
        clickRow(about, 1);
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dalvofen.domanager", market.getDataString());
    }

    @Test
    public void companyProfileShowsTheIntroduction() throws Exception {
        AboutActivity about = openAbout();
        clickRow(about, 2);
        CompanyProfileActivity profile = host.follow(CompanyProfileActivity.class);
        assertEquals("Manage your signage players, plays and frames.",
                ((TextView) profile.findViewById(R.id.textInfo)).getText().toString());
    }
}
