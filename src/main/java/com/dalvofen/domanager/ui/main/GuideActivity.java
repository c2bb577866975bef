/*
 * Shows a swipeable guide of two full-screen images, with a row of dots marking the current page,
 * then hands over to MainActivity. The images are bundled drawables, which are replaced by remote
 * images from the AppBean when isDoMedea is false. Swiping on past the last page, or pressing
 * back, opens MainActivity and finishes the guide.
 */
package com.dalvofen.domanager.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.home.ViewPagerAdapter;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导activity
 *
 */

public class GuideActivity extends AbstractAppActivity implements ViewPager.OnPageChangeListener{

    // 用于显示引导页背景的图片
    final static int[] pics = new int[] { R.drawable.guide_background, R.drawable.guide2_background};

    /**
     * Number of guide pages, taken from pics; the dot array and the range checks in setCurDot
     * depend on it.
     */
    int pageNum;

    String accountId;


    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    // 底部小点图片
    ImageView[] pageControlArray;
    // 当前页
    int currentIndex;


    List<View> views;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background, so only the layout and its full-screen images are drawn.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_guide);
        initView();
    }

    void initView(){

        pageNum = pics.length;
        views = new ArrayList<View>();
        for(int i=0;i<pageNum;i++){
            ImageView iv = new ImageView(this);
            iv.setImageResource(pics[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        AppBean bean = LoginModel.getInstance().getAppBean();
        if(bean!=null && !bean.isDoMedea()){
            // Indexes 0 and 1 require pics to hold at least two drawables. The bundled image stays
            // in place until the download replaces it.
            AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this,(ImageView)views.get(0),bean.getGuide1Url());
            AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this,(ImageView)views.get(1),bean.getGuide2Url());
        }

        viewPager = ViewUtility.findViewById(this,R.id.viewpager);

        viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        initPageControl();
    }

    void initPageControl(){

        LinearLayout pageControl = ViewUtility.findViewById(this,R.id.guidePageControl);
        // The guidePageControl layout must hold at least pics.length ImageView children, in page
        // order, or the cast or the indexing fails.
        pageControlArray = new ImageView[pageNum];

        for(int i=0;i<pics.length;i++){
            pageControlArray[i]=(ImageView)pageControl.getChildAt(i);
            pageControlArray[i].setSelected(false);
        }

        // The first dot starts selected, matching the pager's initial page.
        pageControlArray[0].setSelected(true);
        currentIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        accountId = GlobalContext.getInstance().getCurrentAccountId();
    }

    void setCurDot(int positon) {
        // Positions outside 0..pageNum-1, and the page already marked, are ignored, so only a real
        // change toggles two dots.
        if (positon < 0 || positon > pageNum- 1 || currentIndex == positon) {
            return;
        }

        pageControlArray[positon].setSelected(true);
        pageControlArray[currentIndex].setSelected(false);
        currentIndex = positon;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {}

    // 当当前页面被滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager keeps reporting scrolls while the user drags on the last page. More than five
        // consecutive reports there (that is, the sixth) open MainActivity. Resetting the count to
        // -100 means 106 more reports would be needed before another open. A scroll on any other
        // page resets the count to 0.
        if (position==pageNum-1) {
            scrollRightTime++;
            if (scrollRightTime>5) {
                scrollRightTime=-100;
                checkAccountandOpenActivity();
            }
        }else{
            scrollRightTime=0;
        }
    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    /**
     * Counts consecutive scroll reports on the last page; only onPageScrolled reads and changes
     * it.
     */
    int scrollRightTime = 0;


    @Override
    public void onBackPressed() {
        // After super handles back, MainActivity is still opened, so back also moves from the
        // guide to the main screen.
        super.onBackPressed();
        checkAccountandOpenActivity();
    }

    /**
     * Always opens MainActivity; no account check is made here.
     */
    void checkAccountandOpenActivity(){
        openMainActiviy();
    }

    //打开登录页
    void openLoginActiviy(){
        Intent intent = new Intent(GlobalContext.getInstance(),LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);
        finish();
    }

    //打开首页页
    void openMainActiviy(){
        Intent intent = new Intent(GlobalContext.getInstance(),MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task. NEW_TASK is
        // needed because the application context starts it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);
        finish();
    }

}
