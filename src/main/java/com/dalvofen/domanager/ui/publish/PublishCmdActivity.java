/*
 * Lets the user choose one of three publish modes on tabs (free time, on time and priority), each
 * in its own fragment, and then hands the configured PublishContentBean to PublishSubmitActivity.
 * The bean arrives in the launching intent. calcData then derives the name, image URL, total
 * duration, total size and speed time on a single background thread, and PriorityFragment reads
 * these through the getters. setTabSelection switches fragments by hiding the others and adding or
 * showing the chosen one, and nowFragmentIndex records which mode the next button applies. The
 * bean, the tab index and the derived values go into the saved state, so a recreated activity
 * skips the calculation.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PublishCmdActivity extends AbstractAppActivity implements View.OnClickListener {

    public final static String PublishContentBeanTAG = "PublishContentBeanTAG";

    View layoutFreetime, layoutOntime, layoutPriority;
    ImageView imgFreetime, imgOntime, imgPriority;
    TextView textFreetime, textOntime, textPriority;
    FragmentManager fragmentManager;
    FreetimeFragment freetimeFragment;
    OntimeFragment ontimeFragment;
    PriorityFragment priorityFragment;
    /**
     * Time of the last accepted next-button click in milliseconds. It starts at 0, so the first
     * click passes.
     */
    long lastClickTime;
    /**
     * Tab last committed by setTabSelection: 0 for free time, 1 for on time, 2 for priority. It
     * chooses the cmd value that the next button writes.
     */
    int nowFragmentIndex = 0;

    PublishContentBean publishContentBean;
    String publishName;
    String publishImgUrl;
    long publishDuration;
    long publishSize;
    long publishSpeedTime;
    /**
     * Set once the derived values below exist, either by the calcData task or by restoring saved
     * state.
     */
    boolean isReady = false;

    /**
     * A single worker thread, so the calculation runs off the UI thread; it is shut down in
     * onDestroy.
     */
    ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publishcmd);
        fragmentManager = getSupportFragmentManager();
        // On a fresh start the values are computed; after recreation they come from the bundle and
        // calcData is not run. initViews must come before setTabSelection, because setTabSelection
        // uses the tab views it finds.
        if (savedInstanceState == null) {
            processIntent(getIntent());
            calcData();
            initViews();
            setTabSelection(0);
        } else {
            processSaveInstanceState(savedInstanceState);
            initViews();
            setTabSelection(nowFragmentIndex);
        }
    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Any exception while unparceling is swallowed, leaving publishContentBean null;
            // calcData then does nothing.
            try {
                publishContentBean = bundle.getParcelable(PublishContentBeanTAG);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rejects a click that lands less than 1000 ms after the last accepted one, and a rejected
     * click does not move that time. For example, after a click accepted at 0 ms, a click at 400
     * ms is rejected and one at 1200 ms is accepted. A zero or negative difference counts as
     * accepted.
     */
    boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    void initViews() {
        layoutFreetime = ViewUtility.findViewById(this, R.id.layoutFreetime);
        layoutOntime = ViewUtility.findViewById(this, R.id.layoutOntime);
        layoutPriority = ViewUtility.findViewById(this, R.id.layoutPriority);
        imgFreetime = ViewUtility.findViewById(this, R.id.imgFreetime);
        imgOntime = ViewUtility.findViewById(this, R.id.imgOntime);
        imgPriority = ViewUtility.findViewById(this, R.id.imgPriority);
        textFreetime = ViewUtility.findViewById(this, R.id.textFreetime);
        textOntime = ViewUtility.findViewById(this, R.id.textOntime);
        textPriority = ViewUtility.findViewById(this, R.id.textPriority);
        layoutFreetime.setOnClickListener(this);
        layoutOntime.setOnClickListener(this);
        layoutPriority.setOnClickListener(this);

        TextView btnback = ViewUtility.findViewById(this, R.id.btnLeft);
        TextView btnRight = ViewUtility.findViewById(this, R.id.btnRight);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);
        headTitle.setText(ThemeUtility.getString(R.string.publishCmdTitle));

        btnback.setVisibility(View.VISIBLE);
        btnback.setText(ThemeUtility.getString(R.string.last));
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setText(ThemeUtility.getString(R.string.next));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                // Each case fills the bean for the chosen mode, and the free-time and priority
                // cases clear the on-time list, so only the active mode's schedule reaches the
                // submit screen. Any return here skips launching it.
                switch (nowFragmentIndex) {
                    case 0:
                        publishContentBean.setCmd(1);
                        publishContentBean.setFreeDateBegin(freetimeFragment.getDateBegin());
                        publishContentBean.setFreeDateEnd(freetimeFragment.getDateEnd());
                        publishContentBean.getOntimeBeans().clear();
                        break;
                    case 1:
                        publishContentBean.setCmd(2);
                        ArrayList<OntimeBean> ontimeBeans = ontimeFragment.getOntimeBeans();
                        // An empty or missing on-time list blocks this step with no message.
                        if (ontimeBeans == null || ontimeBeans.size() < 1)
                            return;
                        // any entry with a non-zero state conflicts and blocks publishing
                        for (OntimeBean tmp : ontimeBeans) {
                            if (tmp.getVaild() != 0) {
                                XLToast.showToast(PublishCmdActivity.this, ThemeUtility.getString(R.string.publishToastConflictHint));
                                return;
                            }
                        }
                        publishContentBean.getOntimeBeans().clear();
                        publishContentBean.getOntimeBeans().addAll(ontimeBeans);
                        break;
                    case 2:
                        publishContentBean.setCmd(3);
                        long nowTime = XLUtil.getCurrentUnixTime();
                        // The priority window starts now and lasts the total play duration: at
                        // time 1000 with a duration of 30, the end is 1030.
                        publishContentBean.setProrityTime(nowTime);
                        publishContentBean.setProrityTimeEnd(nowTime + publishDuration);
                        publishContentBean.getOntimeBeans().clear();
                        break;
                    default:
                        return;
                }

                Intent intent = new Intent(PublishCmdActivity.this, PublishSubmitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable(PublishContentBeanTAG, publishContentBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutFreetime:
                setTabSelection(0);
                break;
            case R.id.layoutOntime:
                setTabSelection(1);
                break;
            case R.id.layoutPriority:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the aggregation once with zero delay on the scheduler thread. It needs at least one
     * play bean and one device bean, because the first of each supplies the name, the image URL
     * and the speed.
     */
    void calcData() {
        schedule.schedule(new Runnable() {
            @Override
            public void run() {
                if (publishContentBean != null) {
                    publishName = Base64Util.decode(publishContentBean.getPlayBeans().get(0).getAdv_name(), "UTF-8");
                    publishImgUrl = publishContentBean.getPlayBeans().get(0).getAddvimage();
                    long time = 0;
                    long size = 0;
                    long speed = publishContentBean.getDeviceBeans().get(0).getSpeed();
                    for (PlayBean bean : publishContentBean.getPlayBeans()) {
                        long timeTmp = 0;
                        long sizeTmp = 0;
                        try {
                            // Unparseable time or size values are logged and counted as 0, so one
                            // bad item does not stop the totals.
                            timeTmp = Long.valueOf(bean.getTime());
                        } catch (Exception e) {
                            XLUtil.printStackTrace(e);
                        }
                        try {
                            sizeTmp = Long.valueOf(bean.getAdv_size());
                        } catch (Exception e) {
                            XLUtil.printStackTrace(e);
                        }
                        time += timeTmp;
                        size += sizeTmp;
                    }
                    publishDuration = time;
                    publishSize = size;
                    // Speed time is the total size divided by the first device's speed, using
                    // integer division: sizes 1000 and 3000 at speed 100 give 40. A zero speed
                    // leaves the previous value, which is 0 on a fresh start.
                    if (speed != 0)
                        publishSpeedTime = size / speed;
                    // Set last, after every derived field has been written.
                    isReady = true;
                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    public boolean isReady() {
        return isReady;
    }

    public PublishContentBean getPublishContentBean() {
        return publishContentBean;
    }

    public String getPublishName() {
        return publishName;
    }

    public String getPublishImgUrl() {
        return publishImgUrl;
    }

    public long getPublishDuration() {
        return publishDuration;
    }

    public long getPublishSize() {
        return publishSize;
    }

    public long getPublishSpeedTime() {
        return publishSpeedTime;
    }

    /**
     * Indicators are cleared first; then the other tabs are hidden, and the chosen one is added on
     * first use or shown again. An index outside 0 to 2 clears the indicators but builds an empty
     * transaction, so nothing is committed and nowFragmentIndex keeps its old value.
     */
    void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction, index);
        switch (index) {
            case 0:
                imgFreetime.setVisibility(View.VISIBLE);
                textFreetime.setSelected(true);
                if (freetimeFragment == null) {
                    freetimeFragment = new FreetimeFragment();
                    transaction.add(R.id.FrameContent, freetimeFragment, FreetimeFragment.class.getName());
                } else {
                    transaction.show(freetimeFragment);
                }
                break;
            case 1:
                imgOntime.setVisibility(View.VISIBLE);
                textOntime.setSelected(true);
                if (ontimeFragment == null) {
                    ontimeFragment = new OntimeFragment();
                    transaction.add(R.id.FrameContent, ontimeFragment, OntimeFragment.class.getName());
                } else {
                    transaction.show(ontimeFragment);
                }
                break;
            case 2:
                imgPriority.setVisibility(View.VISIBLE);
                textPriority.setSelected(true);
                if (priorityFragment == null) {
                    priorityFragment = new PriorityFragment();
                    transaction.add(R.id.FrameContent, priorityFragment, PriorityFragment.class.getName());
                } else {
                    transaction.show(priorityFragment);
                }
                break;
        }
        if (!transaction.isEmpty()) {
            transaction.commit();
            nowFragmentIndex = index;
        }
    }

    void clearSelection() {
        imgFreetime.setVisibility(View.GONE);
        textFreetime.setSelected(false);
        imgOntime.setVisibility(View.GONE);
        textOntime.setSelected(false);
        imgPriority.setVisibility(View.GONE);
        textPriority.setSelected(false);
    }

    void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * After recreation the fragment manager restores the fragments added earlier, while these
     * fields start as null. They are therefore looked up by their class-name tags first; without
     * this, setTabSelection would add a second copy of a tab.
     */
    void hideFragments(FragmentTransaction transaction, int index) {
        if (freetimeFragment == null)
            freetimeFragment = (FreetimeFragment) fragmentManager.findFragmentByTag(FreetimeFragment.class.getName());
        if (ontimeFragment == null)
            ontimeFragment = (OntimeFragment) fragmentManager.findFragmentByTag(OntimeFragment.class.getName());
        if (priorityFragment == null)
            priorityFragment = (PriorityFragment) fragmentManager.findFragmentByTag(PriorityFragment.class.getName());
        switch (index) {
            case 0:
                hideFragmentIfExist(transaction, ontimeFragment);
                hideFragmentIfExist(transaction, priorityFragment);
                break;
            case 1:
                hideFragmentIfExist(transaction, freetimeFragment);
                hideFragmentIfExist(transaction, priorityFragment);
                break;
            case 2:
                hideFragmentIfExist(transaction, ontimeFragment);
                hideFragmentIfExist(transaction, freetimeFragment);
                break;
        }
    }

    /**
     * Keys must match those written in onSaveInstanceState. isReady is set without recalculating,
     * because the derived values come back with the bundle.
     */
    void processSaveInstanceState(Bundle savedInstanceState) {
        publishContentBean = savedInstanceState.getParcelable("PublishContentBean");
        nowFragmentIndex = savedInstanceState.getInt("nowfragmentindex");

        publishName = savedInstanceState.getString("publishName");
        publishImgUrl = savedInstanceState.getString("publishImgUrl");
        publishDuration = savedInstanceState.getLong("publishDuration");
        publishSize = savedInstanceState.getLong("publishSize");
        publishSpeedTime = savedInstanceState.getLong("publishSpeedTime");
        isReady = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PublishContentBean", publishContentBean);
        outState.putInt("nowfragmentindex", nowFragmentIndex);
        outState.putString("publishName", publishName);
        outState.putString("publishImgUrl", publishImgUrl);
        outState.putLong("publishDuration", publishDuration);
        outState.putLong("publishSize", publishSize);
        outState.putLong("publishSpeedTime", publishSpeedTime);
    }

    @Override
    protected void onDestroy() {
        // Cancels the calculation task if it is still pending and interrupts it if it is running,
        // once the activity is being destroyed.
        schedule.shutdownNow();
        super.onDestroy();
    }
}
