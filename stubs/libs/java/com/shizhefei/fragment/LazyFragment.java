// Stand-in for com.shizhefei.fragment.LazyFragment, written for this project (no registry serves the
// library). Only the members the app calls are here.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that builds its real view only when it is first shown to the user. onCreateView
 * hands back an empty container; onCreateViewLazy runs once the fragment is visible (at once for
 * a plain fragment, on selection for a ViewPager page) and fills it through setContentView.
 * onFragmentStartLazy/onFragmentStopLazy bracket the time it is both resumed and visible.
 */
public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout container;
    private View contentView;
    private Bundle savedState;
    private boolean created;
    private boolean started;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        container = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            createLazy();
        }
        return container;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopLazy();
            return;
        }
        if (container != null && !created) {
            createLazy();
        }
        if (created && isResumed()) {
            startLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created && getUserVisibleHint()) {
            startLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLazy();
        if (created) {
            created = false;
            onDestroyViewLazy();
        }
        container = null;
        contentView = null;
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    private void startLazy() {
        if (!started) {
            started = true;
            onFragmentStartLazy();
        }
    }

    private void stopLazy() {
        if (started) {
            started = false;
            onFragmentStopLazy();
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    /** Inflates the layout into the container returned from onCreateView. */
    public void setContentView(int layoutResID) {
        contentView = inflater.inflate(layoutResID, container, false);
        container.removeAllViews();
        container.addView(contentView);
    }

    protected View getContentView() {
        return contentView;
    }

    /** Looks the id up in the content view; null before setContentView. */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }
}
