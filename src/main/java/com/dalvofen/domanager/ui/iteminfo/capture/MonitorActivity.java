/*
 * Hosts a four-tab screen for one device: index 0 shows DeviceInfoFragment, 1 the play-log
 * calendar, 2 MonitorFragment and 3 CaptureFragment, each inside FrameContent. The DeviceBean
 * comes from the launching intent on a fresh start, or from the saved state after recreation.
 * changeOnline then derives isOnline from the bean's status string. setTabSelection clears every
 * tab highlight, hides the other known fragments, and then adds the chosen fragment on first use
 * or shows it. changeDeviceOnlineState rewrites the status and notifies up to two listeners, and
 * both back paths broadcast the current bean before finishing.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.iteminfo.ItemPlayLogCalendarFragment;

public class MonitorActivity extends AbstractAppActivity implements View.OnClickListener {

    /**
     * Key used for the incoming intent extra and again for the extra in the broadcast that
     * resultFinish sends.
     */
    public static final String ItemInfoDeviceBeanTAG = "iteminfodevicebeantag";
    View layoutBaseinfo, layoutPlaylog, layoutMonitor, layoutCapture;
    ImageView imgBaseinfo, imgPlaylog, imgMonitor, imgCapture;
    TextView textBaseinfo, textPlaylog, textMonitor, textCapture;

    /**
     * Index of the last tab whose transaction was committed; it is saved in onSaveInstanceState so
     * a recreated activity reopens the same tab.
     */
    int nowFragmentIndex = 0;
    FragmentManager fragmentManager;
    ItemPlayLogCalendarFragment itemPlayLogCalendarFragment;
    DevicePlayLogFragment itemPlayLogFragment;
    DeviceInfoFragment itemInfoFragment;
    MonitorFragment monitorFragment;
    CaptureFragment captureFragment;
    DeviceBean deviceBean;

    /**
     * Two independent listener slots, notified in this order by changeDeviceOnlineState; each
     * setter replaces whatever listener that slot held.
     */
    ChangeListener changeListener;
    ChangeListener changeListener2;
    /**
     * Stays false unless a bean is present, since changeOnline leaves it untouched when deviceBean
     * is null.
     */
    boolean isOnline = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monitor);
        initViews();
        fragmentManager = getSupportFragmentManager();

        // The bean must be loaded before changeOnline runs, and both must run before a tab opens
        // so fragments can read getDeviceBean and getDeviceOnline.
        if (savedInstanceState == null) {
            processIntent(getIntent());
            changeOnline();
            setTabSelection(0);
        } else {
            // After recreation the fragment manager restores the fragments itself but these fields
            // start null, so hideFragments looks them up by tag instead of adding duplicates.
            processSaveInstanceState(savedInstanceState);
            changeOnline();
            setTabSelection(nowFragmentIndex);
        }
    }

    /**
     * Any failure while reading the parcelable is swallowed, which leaves deviceBean null; the
     * online and calendar steps then skip their work.
     */
    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                deviceBean = bundle.getParcelable(ItemInfoDeviceBeanTAG);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes the device number to the calendar fragment under "fromname"="devno". Does nothing
     * while deviceBean is null.
     */
    void sendCalendarData() {
        // Runs when the calendar fragment is created in setTabSelection and again when
        // hideFragments recovers it by tag, so a recreated activity passes the number again.
        if (itemPlayLogCalendarFragment != null && deviceBean != null) {
            Bundle bunle = new Bundle();
            bunle.putString("fromname", "devno");
            bunle.putString("fromnum", deviceBean.getDevno());
            itemPlayLogCalendarFragment.setUIArguments(bunle);
        }
    }

    void initViews() {
        layoutBaseinfo = ViewUtility.findViewById(this, R.id.layoutBaseinfo);
        layoutPlaylog = ViewUtility.findViewById(this, R.id.layoutPlaylog);
        layoutMonitor = ViewUtility.findViewById(this, R.id.layoutMonitor);
        layoutCapture = ViewUtility.findViewById(this, R.id.layoutCapture);

        imgBaseinfo = ViewUtility.findViewById(this, R.id.imgBaseinfo);
        imgPlaylog = ViewUtility.findViewById(this, R.id.imgPlaylog);
        imgMonitor = ViewUtility.findViewById(this, R.id.imgMonitor);
        imgCapture = ViewUtility.findViewById(this, R.id.imgCapture);

        textBaseinfo = ViewUtility.findViewById(this, R.id.textBaseinfo);
        textPlaylog = ViewUtility.findViewById(this, R.id.textPlaylog);
        textMonitor = ViewUtility.findViewById(this, R.id.textMonitor);
        textCapture = ViewUtility.findViewById(this, R.id.textCapture);

        layoutBaseinfo.setOnClickListener(this);
        layoutPlaylog.setOnClickListener(this);
        layoutMonitor.setOnClickListener(this);
        layoutCapture.setOnClickListener(this);

        // The on-screen back button goes through resultFinish, the same as the hardware BACK key.
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultFinish();
            }
        });
    }

    /**
     * Only the first BACK press, with repeat count 0, is consumed and routed to resultFinish;
     * repeated events and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            resultFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 返回上一个Activity 回传数据
     */
    void resultFinish() {
        // Broadcasts with action "deviceBean", carrying the current bean including any status set
        // by changeDeviceOnlineState, then closes; the extra is null if no bean was ever received.
        Intent intent = new Intent("deviceBean");
        Bundle bundle = new Bundle();
        bundle.putParcelable(ItemInfoDeviceBeanTAG, deviceBean);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        // Maps each tab layout id to its index 0–3; any other id is ignored.
        switch (v.getId()) {
            case R.id.layoutBaseinfo:
                setTabSelection(0);
                break;
            case R.id.layoutPlaylog:
                setTabSelection(1);
                break;
            case R.id.layoutMonitor:
                setTabSelection(2);
                break;
            case R.id.layoutCapture:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    void changeOnline(){
        // Only the status string "1" counts as online; with no bean the previous isOnline is kept.
        if (deviceBean != null) isOnline = deviceBean.getStatus().equals("1");
    }

    /**
     * Writes "1" or "0" into the shared bean and recomputes isOnline, then passes the same bean
     * instance to changeListener and then changeListener2; it does nothing when there is no bean.
     */
    public void changeDeviceOnlineState(boolean isonline) {
        if (deviceBean != null) {
            if (isonline) {
                deviceBean.setStatus("1");
                changeOnline();
            } else {
                deviceBean.setStatus("0");
                changeOnline();
            }
            if (changeListener != null) {
                changeListener.onChangeDeviceBean(deviceBean);
            }
            if (changeListener2 != null) {
                changeListener2.onChangeDeviceBean(deviceBean);
            }
        }
    }
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }
    public void setChangeListener2(ChangeListener listener) {
        changeListener2 = listener;
    }

    public boolean getDeviceOnline(){
        return isOnline;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /**
     * For example, choosing 2 on its first visit hides the info fragment, highlights the monitor
     * tab and adds a new MonitorFragment tagged with its class name.
     */
    void setTabSelection(int index) {
        clearSelection();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction, index);

        switch (index) {
            case 0:
                // change the tab's icon as selected state.
                imgBaseinfo.setVisibility(View.VISIBLE);
                textBaseinfo.setSelected(true);
                if (itemInfoFragment == null) {
                    // 如果DeviceInfoFragment为空，则创建一个并添加到界面上
                    itemInfoFragment = new DeviceInfoFragment();
                    // The tag is the class name so hideFragments can recover this instance with
                    // findFragmentByTag after recreation.
                    transaction.add(R.id.FrameContent, itemInfoFragment, DeviceInfoFragment.class.getName());
                } else {
                    // 如果DeviceInfoFragment不为空，则直接将它显示出来
                    transaction.show(itemInfoFragment);
                }
                break;
            case 1:
                // change the tab's icon as selected state.
                imgPlaylog.setVisibility(View.VISIBLE);
                textPlaylog.setSelected(true);
                if (itemPlayLogCalendarFragment == null) {
                    // 如果ItemPlayLogCalendarFragment为空，则创建一个并添加到界面上
                    itemPlayLogCalendarFragment = new ItemPlayLogCalendarFragment();
                    // The device number is handed over before the fragment is added to the
                    // transaction.
                    sendCalendarData();
                    transaction.add(R.id.FrameContent, itemPlayLogCalendarFragment, ItemPlayLogCalendarFragment.class.getName());
                } else {
                    // 如果ItemPlayLogCalendarFragment不为空，则直接将它显示出来
                    transaction.show(itemPlayLogCalendarFragment);
                }
                break;
            case 2:
                imgMonitor.setVisibility(View.VISIBLE);
                textMonitor.setSelected(true);
                if (monitorFragment == null) {
                    // 如果MonitorFragment为空，则创建一个并添加到界面上
                    monitorFragment = new MonitorFragment();
                    transaction.add(R.id.FrameContent, monitorFragment,
                            MonitorFragment.class.getName());
                } else {
                    // 如果MonitorFragment不为空，则直接将它显示出来
                    transaction.show(monitorFragment);
                }
                break;
            case 3:
                // change the tab's icon as selected state.
                imgCapture.setVisibility(View.VISIBLE);
                textCapture.setSelected(true);
                if (captureFragment == null) {
                    // 如果CaptureFragment为空，则创建一个并添加到界面上
                    captureFragment = new CaptureFragment();
                    transaction.add(R.id.FrameContent, captureFragment,
                            CaptureFragment.class.getName());
                } else {
                    // 如果CaptureFragment不为空，则直接将它显示出来
                    transaction.show(captureFragment);
                }
                break;
        }
        // An index outside 0–3 hides nothing and adds nothing, so the transaction stays empty and
        // nowFragmentIndex keeps its old value.
        if (!transaction.isEmpty()) {
            transaction.commit();
            nowFragmentIndex = index;
        }
    }

    /**
     * Resets all four tabs so that, after setTabSelection, only the chosen tab shows its image and
     * selected label.
     */
    void clearSelection() {
        imgBaseinfo.setVisibility(View.GONE);
        textBaseinfo.setSelected(false);
        imgPlaylog.setVisibility(View.GONE);
        textPlaylog.setSelected(false);
        imgMonitor.setVisibility(View.GONE);
        textMonitor.setSelected(false);
        imgCapture.setVisibility(View.GONE);
        textCapture.setSelected(false);
    }

    void hideFragmentIfExist(FragmentTransaction transaction,Fragment fragment){
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Fills any null fragment field from the fragment manager by its class-name tag, then hides
     * the three fragments other than index; the chosen one is left for setTabSelection to add or
     * show.
     */
    void hideFragments(FragmentTransaction transaction, int index) {
        if (itemInfoFragment == null)
            itemInfoFragment = (DeviceInfoFragment) fragmentManager.findFragmentByTag(DeviceInfoFragment.class.getName());
        if (itemPlayLogCalendarFragment == null) {
            itemPlayLogCalendarFragment = (ItemPlayLogCalendarFragment) fragmentManager.findFragmentByTag(ItemPlayLogCalendarFragment.class.getName());
            // A calendar fragment recovered here never received the device number from this
            // activity instance, so it is sent again; if the lookup finds nothing, the null check
            // in sendCalendarData skips it.
            sendCalendarData();
        }
        if (monitorFragment == null)
            monitorFragment = (MonitorFragment) fragmentManager.findFragmentByTag(MonitorFragment.class.getName());
        if (captureFragment == null)
            captureFragment = (CaptureFragment) fragmentManager.findFragmentByTag(CaptureFragment.class.getName());

        switch (index) {
            case 0:
                hideFragmentIfExist(transaction, itemPlayLogCalendarFragment);
                hideFragmentIfExist(transaction,monitorFragment);
                hideFragmentIfExist(transaction,captureFragment);
                break;
            case 1:
                hideFragmentIfExist(transaction, itemInfoFragment);
                hideFragmentIfExist(transaction,monitorFragment);
                hideFragmentIfExist(transaction,captureFragment);
                break;
            case 2:
                hideFragmentIfExist(transaction, itemInfoFragment);
                hideFragmentIfExist(transaction, itemPlayLogCalendarFragment);
                hideFragmentIfExist(transaction,captureFragment);
                break;
            case 3:
                hideFragmentIfExist(transaction, itemInfoFragment);
                hideFragmentIfExist(transaction, itemPlayLogCalendarFragment);
                hideFragmentIfExist(transaction,monitorFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Keys match onSaveInstanceState; if the index is absent, getInt yields 0, which reopens the
     * first tab.
     */
    void processSaveInstanceState(Bundle savedInstanceState) {
        deviceBean = savedInstanceState.getParcelable("devicebean");
        nowFragmentIndex = savedInstanceState.getInt("nowfragmentindex");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("devicebean", deviceBean);
        outState.putInt("nowfragmentindex", nowFragmentIndex);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback fired by changeDeviceOnlineState with the bean after its status has been rewritten.
     */
    public interface ChangeListener {
        void onChangeDeviceBean(DeviceBean deviceBean);
    }
}
