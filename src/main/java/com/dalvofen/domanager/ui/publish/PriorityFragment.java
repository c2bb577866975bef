/*
 * Shows the summary for the priority tab of PublishCmdActivity: the total play duration in
 * seconds, the total size formatted by XLUtil, and a horizontal gallery of the play items. Every
 * value is read from the host activity once, when the view is built, so the texts show whatever
 * calcData or the restored state had set by then.
 */
package com.dalvofen.domanager.ui.publish;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

public class PriorityFragment extends AbstractAppFragment {
    PublishCmdActivity publishCmdActivity;
    PublishContentBean publishContentBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.priority_layout, container, false);
        initViews(layout);
        return layout;
    }

    /**
     * The host must be a PublishCmdActivity, because getActivityInner casts to that type.
     */
    public void initViews(View contentView) {
        TextView textduration = ViewUtility.findViewById(contentView, R.id.text_duration);
        textduration.setText(getActivityInner().getPublishDuration() + " " + ThemeUtility.getString(R.string.sec));

        TextView textSize = ViewUtility.findViewById(contentView, R.id.text_size);
        textSize.setText(XLUtil.convertFileSize(getActivityInner().getPublishSize()));

        publishContentBean = getActivityInner().getPublishContentBean();
        initHorList(contentView);
    }

    void initHorList(View contentView) {
        RecyclerView recyclerView = ViewUtility.findViewById(contentView, R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityInner());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // GalleryAdapter receives the bean's play list, so publishContentBean must be non-null by
        // this point.
        GalleryAdapter galleryAdapter = new GalleryAdapter(this, publishContentBean.getPlayBeans());
        recyclerView.setAdapter(galleryAdapter);
    }

    /**
     * Caches the cast activity. onDestroyView clears the cache, so a rebuilt view looks up the
     * current activity again instead of holding an old one.
     */
    PublishCmdActivity getActivityInner() {
        if (publishCmdActivity == null)
            publishCmdActivity = ((PublishCmdActivity) getActivity());
        return publishCmdActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        publishCmdActivity = null;
    }
}
