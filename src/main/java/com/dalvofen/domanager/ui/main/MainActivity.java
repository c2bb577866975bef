/*
 * Hosts the main screen: a bottom bar of home, business and service tabs, each backed by a
 * fragment in R.id.content. A tab switch runs one transaction that hides the other fragments and
 * shows the chosen one, or adds it on first use. That transaction is committed and executed at
 * once. Tabs other than home need a logged-in user; otherwise a toast is shown and LoginActivity
 * is opened. The selected index survives recreation, and fragments the system restores are found
 * again by class-name tag so they are not added twice.
 */
package com.dalvofen.domanager.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.business.BusinessFragment;
import com.dalvofen.domanager.ui.home.HomeFragment;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.login.LoginActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.service.ServiceFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 *
 */
public class MainActivity extends AbstractAppActivity implements View.OnClickListener {


    //首页tag
    public static final int FragmentHomeTAG = 0;
    //资源库tag
    public static final int FragmentBussinessTAG = 1;
    //服务tag
    public static final int FragmentCenterTAG = 3;
    //切换到首页并清除业务fragment的tag
    public static final int FragmentHomeAndClearDataFragmentTAG = 5;

    /**
     * 底部首页容器
     */
    View homeLayout;
    /**
     * 底部资源库容器
     */
    View businessLayout;
    /**
     * 底部维修容器
     */
    View serviceLayout;

    /**
     * 首页图标
     */
    ImageView homeImage;
    /**
     * 资源库图标
     */
    ImageView businessImage;
    /**
     * 维修图标
     */
    ImageView serviceImage;
    /**
     * 首页标题
     */
    TextView homeText;
    /**
     * 资源库标题
     */
    TextView businessText;
    /**
     * 维修标题
     */
    TextView serviceText;


    /**
     * 首页实例
     */
    HomeFragment homeFragment = null;
    /**
     * 业务实例
     */
    BusinessFragment businessFragment = null;
    /**
     * 服务实例
     */
    ServiceFragment serviceFragment = null;


    /**
     * 后台线程池
     */
    ScheduledExecutorService poolExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * fragment管理器
     */
    FragmentManager fragmentManager;
    /**
     * 切换到的fragment的值
     */
    int nowFragmentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        fragmentManager = getSupportFragmentManager();

        XLUtil.logDebug("MainActivity savedInstanceState =" + savedInstanceState);
        // A fresh start always lands on home, which needs no login.
        if (savedInstanceState == null) {
            XLUtil.logDebug("MainActivity savedInstanceState==null");
            setTabSelection(FragmentHomeTAG);
        } else {
            // After recreation the saved tab is restored through setTabSelectionInner, which skips
            // the login check in setTabSelection.
            nowFragmentIndex = savedInstanceState.getInt("fragmentindex");
            setTabSelectionInner(nowFragmentIndex);
            XLUtil.logDebug("MainActivity nowFragmentIndex =" + nowFragmentIndex);
        }
        initBackground();

    }

    /**
     * 初始化背景任务
     */
    void initBackground() {
        //瞬間的にスケジュールへ
        poolExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // The executor thread only hands the work back to the UI thread, where autoUpdate
                // runs once onCreate's current message has finished.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //检查更新
                        GlobalContext.getInstance().autoUpdate(MainActivity.this);
                    }
                });

            }
        }, 0, TimeUnit.MILLISECONDS);
    }


    /**
     * 初始化底部各个相关view
     */
    void initViews() {
        homeLayout = findViewById(R.id.home_layout);
        businessLayout = findViewById(R.id.business_layout);
        serviceLayout = findViewById(R.id.service_layout);
        homeImage = (ImageView) findViewById(R.id.home_image);
        businessImage = (ImageView) findViewById(R.id.business_image);
        serviceImage = (ImageView) findViewById(R.id.service_image);
        homeText = (TextView) findViewById(R.id.home_text);
        businessText = (TextView) findViewById(R.id.business_text);
        serviceText = (TextView) findViewById(R.id.service_text);
        // All three bottom containers share this activity as click listener; onClick maps their
        // ids to tab indices.
        homeLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                setTabSelection(FragmentHomeTAG);
                break;
            case R.id.business_layout:
                setTabSelection(FragmentBussinessTAG);
                break;
            case R.id.service_layout:
                setTabSelection(FragmentCenterTAG);
                break;
            default:
                break;
        }
    }


    /**
     * 设置所选择的位置
     *
     * @param index
     */
    void setTabSelection(int index) {

        // index 2 没有对应的tab
        if (index != 2 && (index == MainActivity.FragmentHomeTAG || isNowLogined())) {
            // Index 2 is rejected, and home (0) passes without a check. Any other index calls
            // isNowLogined, which on failure shows a toast and opens login, so a refused tab
            // leaves the current tab as it was.
            setTabSelectionInner(index);
        }

    }

    /**
     * 设置所选择的位置
     *
     * @param index 当前的index
     * @param msg   导航栏的消息内容
     */
    public void setTabAndBundleMsg(int index, String msg) {
        XLUtil.logDebug("MainActivity setTabAndBundleMsg index=" + index);

        // Home and the clear-and-home index 5 pass without login. For business (1), isNowLogined
        // runs here and again inside setTabSelection.
        if (index == MainActivity.FragmentHomeTAG || index == MainActivity.FragmentHomeAndClearDataFragmentTAG || isNowLogined()) {
            if (index == FragmentHomeAndClearDataFragmentTAG) {
                // Index 5 first removes the business fragment and is then treated as home. For
                // example, setTabAndBundleMsg(5, msg) removes the business fragment, shows home
                // and leaves msg unused.
                clearDataFragment();
                index = FragmentHomeTAG;
            }
            setTabSelection(index);

            switch (index) {
                case FragmentBussinessTAG:
                    // The message is passed under the key "bundle_msg". setTabSelection has just
                    // created or shown the business fragment, and because its transaction ran
                    // immediately, the fragment is already added.
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_msg", msg);
                    if (businessFragment != null) {
                        businessFragment.setUIArguments(bundle);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Makes the next business selection build a new fragment instead of showing the old one.
     */
    public void clearDataFragment() {
        deleteDataFragment();
    }

    /**
     * 设置所选择的位置
     *
     * @param index 当前的index
     */
    void setTabSelectionInner(int index) {
        // 先将底部的tab图标全部清空
        clearSelection();
        XLUtil.logDebug("MainActivity setTabSelectionInner index=" + index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏不用的fragment实例
        hideFragments(transaction, index);

        // Each case marks its icon and text, then adds the fragment on first use or shows the
        // existing one. Every index other than 0 and 1, including 3, goes to the service tab.
        switch (index) {
            case FragmentHomeTAG:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                homeImage.setSelected(true);
                homeText.setSelected(true);

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment, HomeFragment.class.getName());
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case FragmentBussinessTAG:
                businessImage.setSelected(true);
                businessText.setSelected(true);
                if (businessFragment == null) {
                    businessFragment = new BusinessFragment();
                    transaction.add(R.id.content, businessFragment, BusinessFragment.class.getName());
                } else {
                    transaction.show(businessFragment);
                }
                break;
            case FragmentCenterTAG:
            default:
                //我的维修fragment
                serviceImage.setSelected(true);
                serviceText.setSelected(true);
                if (serviceFragment == null) {
                    serviceFragment = new ServiceFragment();
                    transaction.add(R.id.content, serviceFragment, ServiceFragment.class.getName());
                }else{
                    transaction.show(serviceFragment);
                }
                break;


        }
        // A transaction with no operations is skipped. executePendingTransactions runs the commit
        // right away, so the fragment is attached when this method returns.
        if(!transaction.isEmpty()){
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        // Saved by onSaveInstanceState; any accepted index, such as 3, is stored exactly as
        // passed.
        nowFragmentIndex = index;
    }

    /**
     * 清除掉所有的选中状态。
     */
    void clearSelection() {
        // 各个图标暗化

        homeImage.setSelected(false);
        homeText.setSelected(false);
        businessImage.setSelected(false);
        businessText.setSelected(false);
        serviceImage.setSelected(false);
        serviceText.setSelected(false);
    }

    /**
     * 判断现在是否登录
     */
    boolean isNowLogined() {
        boolean res = false;
        // Not only a check: when logged out it shows a toast and opens LoginActivity before
        // returning false.
        if (LoginModel.getInstance().alreadyLoggedIn()) {
            res = true;
        } else {
            XLToast.showToast(this, ThemeUtility.getString(R.string.pleaselogin));
            openLoginActiviy();
        }
        return res;
    }


    /**
     * 将根据index启动的页面的index存储进去
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XLUtil.logDebug("MainActivity onSaveInstanceState nowFragmentIndex=" + nowFragmentIndex);
        // The key must match the one read in onCreate.
        outState.putInt("fragmentindex", nowFragmentIndex);
    }


    @Override
    protected void onStart() {
        super.onStart();
        XLUtil.logDebug("MainActivity onStart");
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
        // shutdownNow drops the queued update task if it has not started yet.
        poolExecutor.shutdownNow();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void openLoginActiviy() {
        // Unlike the openers on the other screens, this one does not finish MainActivity, so it
        // stays under the login screen.
        Intent intent = new Intent(GlobalContext.getInstance(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 将所有的Fragment都隐藏
     *
     * @param transaction
     * @param index
     */
    void hideFragments(FragmentTransaction transaction, int index) {
        // After recreation these fields start null while the FragmentManager may already hold
        // restored fragments. Looking them up by the same tags used in add() reuses those
        // fragments instead of adding duplicates.
        if (homeFragment == null) {
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        }
        if (businessFragment == null) {
            businessFragment = (BusinessFragment) fragmentManager.findFragmentByTag(BusinessFragment.class.getName());
        }
        if (serviceFragment == null) {
            serviceFragment = (ServiceFragment) fragmentManager.findFragmentByTag(ServiceFragment.class.getName());
        }

        // Only indices 0, 1 and 3 hide anything; any other index hides nothing here.
        switch (index) {
            case FragmentHomeTAG:
                hideFragmentIfExist(transaction, businessFragment);
                hideFragmentIfExist(transaction, serviceFragment);
                break;
            case FragmentBussinessTAG:
                hideFragmentIfExist(transaction, homeFragment);
                hideFragmentIfExist(transaction, serviceFragment);
                break;
            case FragmentCenterTAG:
                hideFragmentIfExist(transaction, homeFragment);
                hideFragmentIfExist(transaction, businessFragment);
                break;
        }
    }

    void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    void removeFragmentIfExist(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    void deleteDataFragment() {

        XLUtil.logDebug("MainActivity deleteDataFragment");
        // The removal runs immediately, so the later tag lookup in hideFragments no longer finds
        // the fragment. Clearing the field then lets the next business selection create a new one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeFragmentIfExist(transaction, businessFragment);
        if(!transaction.isEmpty()){
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        businessFragment = null;
    }

}
