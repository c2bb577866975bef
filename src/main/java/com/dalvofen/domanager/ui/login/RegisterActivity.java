/*
 * Hosts the personal and enterprise registration tabs in one content frame and switches between
 * them with one fragment transaction per tab click. setTabSelection resets both tab indicators and
 * hides the other fragment. It then adds the chosen fragment on first use or shows it again, and
 * records the index only when the transaction is committed. nowFragmentIndex survives recreation
 * through the saved-state bundle. After a restore, the fragment fields are recovered by their
 * class-name tags, so restored fragments are reused rather than added a second time.
 */
package com.dalvofen.domanager.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class RegisterActivity extends AbstractAppActivity implements View.OnClickListener
{
    /**
     * Null until first shown or recovered by tag in hideFragments; each is added with its class
     * name as tag.
     */
    RegPersonFragment regPersonFragment;
    RegEnterFragment regEnterFragment;

    FragmentManager fragmentManager;

    View layoutTab1, layoutTab2;

    ImageView imgPersonal, imgEnterprise;
    TextView textPersonal, textEnterprise;

    /**
     * Index of the visible tab, 0 for personal and 1 for enterprise, saved under
     * "nowfragmentindex".
     */
    int nowFragmentIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        fragmentManager =getSupportFragmentManager();
        // A fresh start opens the personal tab; a restore reads the saved index first because
        // setTabSelection needs it.
        if(savedInstanceState==null)
        {
            initViews();
            setTabSelection(0);
        }
        else
        {
            processSaveInstanceState(savedInstanceState);
            initViews();
            setTabSelection(nowFragmentIndex);
        }
    }

    void initViews()
    {
        layoutTab1 =ViewUtility.findViewById(this, R.id.layoutTab1);
        layoutTab2 =ViewUtility.findViewById(this, R.id.layoutTab2);

        imgPersonal =ViewUtility.findViewById(this, R.id.imgPersonal);
        imgEnterprise =ViewUtility.findViewById(this, R.id.imgEnterprise);

        textPersonal =ViewUtility.findViewById(this, R.id.textPersonal);
        textEnterprise =ViewUtility.findViewById(this, R.id.textEnterprise);

        layoutTab1.setOnClickListener(this);
        layoutTab2.setOnClickListener(this);

        //back button
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);
        headTitle.setText(ThemeUtility.getString(R.string.registerTitle));
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the two tab layouts use this listener; other ids are ignored.
        switch (v.getId())
        {
            case R.id.layoutTab1:
                setTabSelection(0);
                break;
            case R.id.layoutTab2:
                setTabSelection(1);
                break;
            default:
                break;
        }
    }

    void setTabSelection(int index)
    {
        clearSelection();

        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Besides hiding the other tab, this fills null fragment fields from the manager, which
        // decides below between add and show.
        hideFragments(transaction, index);

        switch (index)
        {
            case 0:
                // 选中个人注册tab时，改变控件的图片和文字状态
                imgPersonal.setVisibility(View.VISIBLE);
                textPersonal.setSelected(true);
                // After a restore the field was already recovered by tag, so the existing fragment
                // is shown instead of being added twice.
                if (regPersonFragment == null)
                {
                    // 如果regPersonFragment为空，则创建一个并添加到界面上
                    regPersonFragment = new RegPersonFragment();
                    transaction.add(R.id.FrameContent, regPersonFragment,RegPersonFragment.class.getName());
                }
                else
                {
                    // 如果regPersonFragment不为空，则直接将它显示出来
                    transaction.show(regPersonFragment);
                }
                break;
            case 1:
                imgEnterprise.setVisibility(View.VISIBLE);
                textEnterprise.setSelected(true);
                if (regEnterFragment == null)
                {
                    regEnterFragment = new RegEnterFragment();
                    transaction.add(R.id.FrameContent, regEnterFragment,RegEnterFragment.class.getName());
                }
                else
                {
                    transaction.show(regEnterFragment);
                }
                break;

        }

        // Index 0 or 1 always adds or shows a fragment; any other index leaves the transaction
        // empty, only clears both indicators and keeps nowFragmentIndex unchanged.
        if(!transaction.isEmpty())
        {
            transaction.commit();
            nowFragmentIndex=index;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    void clearSelection()
    {
        imgPersonal.setVisibility(View.GONE);
        textPersonal.setSelected(false);

        imgEnterprise.setVisibility(View.GONE);
        textEnterprise.setSelected(false);
    }

    /**
     * 如果Fragment存在，则将它置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment)
    {
        if (fragment != null)
        {
            transaction.hide(fragment);
        }
    }

    void hideFragments(FragmentTransaction transaction, int index)
    {
        if (regPersonFragment == null)
        {
            // if init with saved state, need showFragment is not found, to find by tag
            regPersonFragment=(RegPersonFragment)fragmentManager.findFragmentByTag(RegPersonFragment.class.getName());
        }
        // A tag miss leaves the field null, which both hideFragmentIfExist and setTabSelection
        // handle.
        if(regEnterFragment==null)
        {
            regEnterFragment=(RegEnterFragment)fragmentManager.findFragmentByTag(RegEnterFragment.class.getName());
        }
        // Only the tab not being selected is hidden, e.g. index 1 hides the personal fragment.
        switch (index)
        {
            case 0:
                hideFragmentIfExist(transaction, regEnterFragment);
                break;
            case 1:
                hideFragmentIfExist(transaction, regPersonFragment);
                break;
        }
    }

    void processSaveInstanceState(Bundle savedInstanceState)
    {
        // getInt returns 0 when the key is absent, which falls back to the personal tab.
        nowFragmentIndex=savedInstanceState.getInt("nowfragmentindex");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Read back by processSaveInstanceState in onCreate, before initViews and setTabSelection
        // run.
        outState.putInt("nowfragmentindex",nowFragmentIndex);
    }
}
