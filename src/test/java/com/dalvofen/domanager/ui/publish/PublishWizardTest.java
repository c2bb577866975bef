package com.dalvofen.domanager.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.ui.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The publish wizard, each screen opened by the step before it. */
@RunWith(RobolectricTestRunner.class)
public class PublishWizardTest {

    @Rule
    public final ServerRule stand = new ServerRule(true);
    AppHost host = new AppHost();

    @After
    public void tearDown() {
        LoginModel.getInstance().cleanAccount();
    }

    /** Opened as Home's Publish button opens it; waits for the device grid. */
    PublishDeviceActivity openDevices() throws Exception {
        Intent intent = new Intent(GlobalContext.getInstance(), PublishDeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PublishDeviceActivity devices = host.launch(PublishDeviceActivity.class, intent);
        final GridView grid = devices.deviceGridFragment.getListView();
        AppHost.waitFor("device grid", () -> grid.getChildCount() > 0);
        return devices;
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
    }

    /** Step 1 with Lobby screen (landscape) picked, then Next. */
    PublishPlayActivity toPlays() throws Exception {
        PublishDeviceActivity devices = openDevices();
        tap(devices.deviceGridFragment.getListView(), 0);
        devices.findViewById(R.id.btnRight).performClick();
        PublishPlayActivity plays = host.follow(PublishPlayActivity.class);
        final GridView grid = plays.playGridFragment.getListView();
        AppHost.waitFor("play grid", () -> grid.getChildCount() > 0);
        return plays;
    }

    /** Steps 1 and 2 with Lobby screen and Spring sale (30 s, 5 MB) picked. */
    PublishCmdActivity toCmd() throws Exception {
        PublishPlayActivity plays = toPlays();
        tap(plays.playGridFragment.getListView(), 0);
        plays.findViewById(R.id.btnRight).performClick();
        final PublishCmdActivity cmd = host.follow(PublishCmdActivity.class);
        AppHost.waitFor("totals", () -> cmd.isReady());
        AppHost.pass(1000);
        return cmd;
    }

    OntimeFragment ontimeTab(PublishCmdActivity cmd) {
        cmd.findViewById(R.id.layoutOntime).performClick();
        AppHost.pass(100);
        return cmd.ontimeFragment;
    }

    /** Adds an entry that plays the given number of times and waits for the stand-in's answer. */
    static void add(OntimeFragment on, String times) throws Exception {
        ShadowToast.reset();
        final int before = on.getOntimeBeans().size();
        ((EditText) on.getView().findViewById(R.id.edit_time)).setText(times);
        on.getView().findViewById(R.id.btn_add).performClick();
        AppHost.waitFor("checkPlayTime", () -> on.getOntimeBeans().size() > before
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Picks tomorrow as the begin date in the date dialog. */
    static void beginTomorrow(OntimeFragment on) {
        on.beginPicker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.pass(10);
    }

    PublishSubmitActivity next(PublishCmdActivity cmd) throws Exception {
        cmd.findViewById(R.id.btnRight).performClick();
        final PublishSubmitActivity submit = host.follow(PublishSubmitActivity.class);
        AppHost.waitFor("summary", () -> submit.textType.getText().length() > 0 && submit.downBeans.size() > 0);
        return submit;
    }

    static void submit(final PublishSubmitActivity submit) throws Exception {
        submit.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitFor("advPublish", () -> submit.btnGoback.getVisibility() == View.VISIBLE);
    }

    static int icon(ListView list, int row) {
        ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.iconImage);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** An on-time publish of Spring sale on Lobby screen today, played twice. */
    void publishOnTimeToday() throws Exception {
        PublishCmdActivity cmd = toCmd();
        add(ontimeTab(cmd), "2");
        submit(next(cmd));
    }

    @Test
    public void pickDevicesWithSearch() throws Exception {
        PublishDeviceActivity devices = openDevices();
        DeviceGridFragment fragment = devices.deviceGridFragment;
        devices.findViewById(R.id.btnRight).performClick();
        assertFalse("Next with no device goes nowhere", host.startedAny());

        EditText search = (EditText) devices.findViewById(R.id.search_edit);
        search.setText("cafe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final GridView found = fragment.getListViewFilter();
        AppHost.waitFor("search", () -> found.getChildCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        tap(found, 0);
        devices.findViewById(R.id.btnSearchCancel).performClick();
        ShadowToast.reset();
        tap(fragment.getListView(), 0);
        assertEquals(ThemeUtility.getString(R.string.publishDeviceToastSameDevice), ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("orientation of both", () -> "3".equals(fragment.horizontal));

        devices.findViewById(R.id.btnRight).performClick();
        PublishPlayActivity plays = host.follow(PublishPlayActivity.class);
        assertEquals(2, plays.publishContentBean.getDevicesSize());
        assertEquals("3", plays.getHorizontal());
        // the play list's request holds a lock shared by all its loaders: let it end here
        final GridView grid = plays.playGridFragment.getListView();
        AppHost.waitFor("play grid", () -> grid.getChildCount() > 0);
    }

    @Test
    public void pickPlays() throws Exception {
        PublishPlayActivity plays = toPlays();
        GridView grid = plays.playGridFragment.getListView();
        plays.findViewById(R.id.btnRight).performClick();
        assertFalse("Next with no play goes nowhere", host.startedAny());
        tap(grid, 1);
        assertEquals(ThemeUtility.getString(R.string.publishPlayToastDiffOri), ShadowToast.getTextOfLatestToast());
        tap(grid, 0);
        plays.findViewById(R.id.btnRight).performClick();

        PublishCmdActivity cmd = host.follow(PublishCmdActivity.class);
        PublishContentBean bean = cmd.getPublishContentBean();
        assertEquals("D1001", bean.getDeviceBeans().get(0).getDevno());
        assertEquals(2, bean.getPlaysSize());
        AppHost.waitFor("totals", () -> cmd.isReady());
        assertEquals(50, cmd.getPublishDuration());
    }

    @Test
    public void turningThePlayStepKeepsOneGridWithItsPlays() throws Exception {
        PublishPlayActivity plays = toPlays();
        int shown = plays.playGridFragment.getList().getSize();
        plays = host.rotate(plays);
        assertEquals(1, AppHost.fragmentsIn(plays, R.id.FrameContent));
        assertEquals(shown, plays.playGridFragment.getList().getSize());
    }

    @Test
    public void freeTime() throws Exception {
        PublishCmdActivity cmd = toCmd();
        List<String> texts = AppHost.texts(cmd);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("30 s", "5.00 MB", "Spring sale")));
        long begin = cmd.freetimeFragment.getDateBegin();
        assertEquals(86400 - 1, cmd.freetimeFragment.getDateEnd() - begin);

        PublishSubmitActivity submit = next(cmd);
        assertEquals("Free time", submit.textType.getText().toString());
        assertEquals(begin, submit.ontimeBeans.get(0).getStartDate());
    }

    @Test
    public void onTimeEntriesAreChecked() throws Exception {
        PublishCmdActivity cmd = toCmd();
        OntimeFragment on = ontimeTab(cmd);
        add(on, "2");
        assertEquals(1, on.getOntimeBeans().size());
        assertEquals(60, on.getOntimeBeans().get(0).getEndTime() - on.getOntimeBeans().get(0).getStartTime());
        assertEquals(R.drawable.tip_ok, icon(on.listView, 0));
        add(on, "1");
        assertEquals("an entry overlapping a listed one is refused",
                ThemeUtility.getString(R.string.publishToastConflict), ShadowToast.getTextOfLatestToast());
        assertEquals(1, on.getOntimeBeans().size());

        PublishSubmitActivity submit = next(cmd);
        assertEquals("On time", submit.textType.getText().toString());
        assertEquals(1, submit.ontimeBeans.size());
    }

    @Test
    public void scheduledEntryOverlappingEarlierPublishBlocksNext() throws Exception {
        PublishCmdActivity first = toCmd();
        OntimeFragment earlier = ontimeTab(first);
        beginTomorrow(earlier);
        add(earlier, "2");
        submit(next(first));

        PublishCmdActivity cmd = toCmd();
        final OntimeFragment on = ontimeTab(cmd);
        add(on, "2");
        assertEquals("today is free", R.drawable.tip_ok, icon(on.listView, 0));
        beginTomorrow(on);
        AppHost.waitFor("re-check", () -> on.getOntimeBeans().get(0).getVaild() != 0);
        assertEquals(R.drawable.tip_error, icon(on.listView, 0));

        cmd.findViewById(R.id.btnRight).performClick();
        assertEquals(ThemeUtility.getString(R.string.publishToastConflictHint), ShadowToast.getTextOfLatestToast());
        assertFalse(host.startedAny());
    }

    @Test
    public void conflictList() throws Exception {
        publishOnTimeToday();
        PublishCmdActivity cmd = toCmd();
        OntimeFragment on = ontimeTab(cmd);
        add(on, "1");
        assertEquals(0, on.getOntimeBeans().size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("overlaps"));

        on.btnConflict.performClick();
        PublishConflictActivity conflicts = host.follow(PublishConflictActivity.class);
        AppHost.waitFor("checkPlayTimeData", () -> conflicts.conflictLogFragment.getList().getSize() > 0);
        assertEquals(1, conflicts.conflictLogFragment.getList().getSize());
        AppHost.pass(100);
        assertTrue(AppHost.texts(conflicts).containsAll(Arrays.asList("Lobby screen", "Spring sale")));
    }

    @Test
    public void priority() throws Exception {
        PublishCmdActivity cmd = toCmd();
        cmd.findViewById(R.id.layoutPriority).performClick();
        AppHost.pass(100);
        assertTrue(AppHost.texts(cmd).containsAll(Arrays.asList("30 s", "5.00 MB")));

        PublishSubmitActivity submit = next(cmd);
        assertEquals("Priority", submit.textType.getText().toString());
        assertEquals(30, submit.ontimeBeans.get(0).getEndTime() - submit.ontimeBeans.get(0).getStartTime());
    }

    @Test
    public void submitAndWatchDownload() throws Exception {
        final PublishSubmitActivity submit = next(toCmd());
        assertTrue(AppHost.texts(submit).containsAll(Arrays.asList("Spring sale", "Lobby screen", "0%")));
        submit(submit);
        assertEquals(ThemeUtility.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        AppHost.waitFor("progress polled", () -> AppHost.texts(submit).contains("50%"));
        submit.btnGoback.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
    }
}
