package com.dalvofen.domanager.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, first-run guide, login-gated tabs while logged out. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    final AppHost host = new AppHost();

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(GlobalContext.getInstance(), FirstLoadActivity.class);
    }

    /** Checks that the splash asked for storage, and takes the system's permission dialog off the started list. */
    static void askedForStorage(FirstLoadActivity splash) {
        AppHost.pass(100);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(GlobalContext.getInstance()).getNextStartedActivity().getAction());
    }

    @Test
    public void splashAsksForStorageThenOpensGuideOnceAndMainOnLaterRuns() throws Exception {
        ActivityController<FirstLoadActivity> splash = Robolectric.buildActivity(FirstLoadActivity.class, launcher()).setup();
        askedForStorage(splash.get());
        // the system's permission dialog covers the splash while the user grants it
        splash.pause();
        host.answerPermissions(splash.get(), true);
        splash.resume();
        host.follow(GuideActivity.class);
        splash.pause().stop().destroy();
        AppHost.pass(2000);
        assertFalse("the splash opened a second screen", host.startedAny());

        host.launch(FirstLoadActivity.class, launcher());
        AppHost.pass(800);
        assertFalse(host.startedAny());
        AppHost.pass(400);
        host.follow(MainActivity.class);
        AppHost.pass(2000);
        assertFalse(host.startedAny());
    }

    @Test
    public void deniedStorageShowsTheSettingsDialogWhoseCancelClosesTheSplash() throws Exception {
        FirstLoadActivity splash = host.launch(FirstLoadActivity.class, launcher());
        askedForStorage(splash);
        host.answerPermissions(splash, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.perm_tip), shadowOf(dialog).getMessage().toString());
        assertEquals(splash.getString(R.string.setting), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.pass(2000);
        assertTrue(splash.isFinishing());
        assertFalse(host.startedAny());
    }

    @Test
    public void storageDeniedOnceClosesTheSplash() throws Exception {
        FirstLoadActivity splash = host.launch(FirstLoadActivity.class, launcher());
        askedForStorage(splash);
        // a first denial, without "never ask again", leaves the system willing to ask once more
        shadowOf(GlobalContext.getInstance().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.answerPermissions(splash, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(splash.isFinishing());
    }

    GuideActivity openGuide() throws Exception {
        FirstLoadActivity splash = host.launch(FirstLoadActivity.class, launcher());
        askedForStorage(splash);
        host.answerPermissions(splash, true);
        GuideActivity guide = host.follow(GuideActivity.class);
        AppHost.pass(100);
        return guide;
    }

    /** A finger drags across most of the view from right to left. */
    static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 10; i++) {
            x -= view.getWidth() * 0.08f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.pass(1000);
    }

    @Test
    public void guideHasTwoPagesAndSwipingPastTheLastOpensMain() throws Exception {
        GuideActivity guide = openGuide();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue("the second dot is lit", ((ViewGroup) guide.findViewById(R.id.guidePageControl)).getChildAt(1).isSelected());
        assertFalse(host.startedAny());
        swipeLeft(pager);
        host.follow(MainActivity.class);
    }

    @Test
    public void backOnTheGuideOpensMain() throws Exception {
        openGuide().onBackPressed();
        host.follow(MainActivity.class);
    }

    @Test
    public void businessAndServiceTabsAskForLoginWhileLoggedOut() throws Exception {
        GuideActivity guide = openGuide();
        guide.onBackPressed();
        MainActivity main = host.follow(MainActivity.class);
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
        for (int tab : new int[]{R.id.business_layout, R.id.service_layout}) {
            main.findViewById(tab).performClick();
            assertEquals(main.getString(R.string.pleaselogin), ShadowToast.getTextOfLatestToast());
            host.follow(LoginActivity.class);
            assertTrue("Home stays selected", main.findViewById(R.id.home_text).isSelected());
        }
    }
}
