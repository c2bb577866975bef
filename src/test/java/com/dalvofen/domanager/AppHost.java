package com.dalvofen.domanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvofen.domanager.support.util.GlobalContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the app under Robolectric: starts the activities the app asks for,
 * ends those it finishes, hands a user's answer to a permission request back, lets time pass, and
 * draws a screen to PNG with its visible texts.
 */
public final class AppHost {

    final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    /** Starts the activity the way the system does when the app (or the launcher) asks for it. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /** Starts the activity the app last asked for, after ending those it finished. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent intent = shadowOf(GlobalContext.getInstance()).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (intent == null) {
                intent = shadowOf(c.get()).getNextStartedActivity();
            }
        }
        assertNotNull("the app started no activity", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        endFinished();
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Turns the device: the activity is destroyed and made again from its saved state; returns the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T rotate(T activity) {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == activity) {
                return (T) c.recreate().get();
            }
        }
        throw new AssertionError("not running: " + activity);
    }

    /** How many fragments the activity holds in the given container. */
    public static int fragmentsIn(FragmentActivity activity, int container) {
        return fragmentsIn(activity.getSupportFragmentManager(), container);
    }

    /** How many fragments the manager holds in the given container. */
    public static int fragmentsIn(FragmentManager manager, int container) {
        int count = 0;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() == container) {
                count++;
            }
        }
        return count;
    }

    /** Whether the app asked for another activity (without taking that request). */
    public boolean startedAny() {
        if (shadowOf(GlobalContext.getInstance()).peekNextStartedActivity() != null) {
            return true;
        }
        for (ActivityController<? extends Activity> c : running) {
            if (shadowOf(c.get()).peekNextStartedActivity() != null) {
                return true;
            }
        }
        return false;
    }

    void endFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                running.remove(c);
            }
        }
    }

    /** Finishes and ends every activity still running, so none of them keeps working. */
    public void endAll() {
        for (ActivityController<? extends Activity> c : running) {
            c.get().finish();
        }
        endFinished();
    }

    /** Hands a finished activity's result to the activity that started it for a result, as the system does. */
    public void returnResult(Activity finished, Activity caller) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
    }

    /** The user answers the activity's last permission request. */
    public void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(GlobalContext.getInstance()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets this much time pass on the main thread. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread, with real time for background work, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The texts a user sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's screen to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
