/*
 * Shows the signed-in account's profile figures and a settings list, and handles logout.
 * onCreateView inflates the layout and binds every view, and onActivityCreated then fills those
 * views. It first uses the account held by GlobalContext, or the one restored from saved state,
 * and then asks LoginModel for fresh account data. Results from LoginModel are posted through the
 * fragment's Handler before any view is touched. changeProfile dereferences the views that
 * initViews looks up, so it must not run before onCreateView has finished.
 */
package com.dalvofen.domanager.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.file.FileSize;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.customlist.CornerData;
import com.dalvofen.domanager.ui.customlist.CornerListItemAdapter;
import com.dalvofen.domanager.ui.customlist.CornerListView;
import com.dalvofen.domanager.ui.infocenter.InfoCenterActivity;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends AbstractAppFragment {
    /**
     * Holds the account from GlobalContext or from saved state; refreshAccount only redraws the
     * views and never assigns it, so onSaveInstanceState saves this bean, not the last refreshed
     * one.
     */
    AccountBean accountBean;
    TextView textAccount;
    TextView textEmail;
    ImageView imgHead;
    TextView textInfo1, textInfo2, textInfo3, textInfo4, textInfo5, textInfo6;
    TextView textInfo1Link, textInfo2Link;
    XLWaitingDialog xlWaitingDialog;
    TextView btnLogout;

    CornerListView listSetting = null;
    CornerListView listOrder = null;

    /**
     * Built when the fragment is constructed, so posts from LoginModel callbacks run on the looper
     * of the constructing thread instead of the thread that delivered the callback.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means a fresh start, so the account comes from the global context; after
        // recreation the bean saved under "serviceaccount" is used instead.
        if (savedInstanceState == null) {
            accountBean = GlobalContext.getInstance().getAccountBean();
        } else {
            processSavedInstanceState(savedInstanceState);
        }

        // Draws the cached account at once so the views are not blank while the network request
        // below runs.
        changeProfile(accountBean);
        refreshAccount();
    }

    void refreshAccount() {
        // onError does nothing, so a failed request leaves whatever changeProfile last drew on
        // screen.
        LoginModel.getInstance().requestAccount(
                new LoginModel.AccountInfoListener() {

                    @Override
                    public void onError(AppException error) {
                    }

                    @Override
                    public void onCompleted(final AccountBean userInfo) {
                        // The view updates in changeProfile are posted through handler instead of
                        // being made directly inside the callback.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                changeProfile(userInfo);
                            }
                        });
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requests the account again each time the fragment is shown after being hidden, so the
        // counts stay current across tab switches.
        if (!hidden) {
            refreshAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void initViews(View view) {
        initHead(view);

        // Created once per view; it is shown when logout starts and dismissed by either
        // logoutListener callback.
        xlWaitingDialog = new XLWaitingDialog(getActivity());

        View layoutHead = ViewUtility.findViewById(view, R.id.relativeLayout);
        layoutHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        AccountProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        initProfile(view);
        initSettingList(view);
    }

    void initProfile(View view) {
        textAccount = ViewUtility.findViewById(view,
                R.id.textAccountDetail);
        textEmail = ViewUtility.findViewById(view,
                R.id.textEmailDetail);
        imgHead = ViewUtility.findViewById(view, R.id.imageHead);
        textInfo1 = ViewUtility.findViewById(view, R.id.textInfo1);
        textInfo2 = ViewUtility.findViewById(view, R.id.textInfo2);
        textInfo3 = ViewUtility.findViewById(view, R.id.textInfo3);
        textInfo4 = ViewUtility.findViewById(view, R.id.textInfo4);
        textInfo5 = ViewUtility.findViewById(view, R.id.textInfo5);
        textInfo6 = ViewUtility.findViewById(view, R.id.textInfo6);
        textInfo1Link = ViewUtility.findViewById(view,
                R.id.textInfo1Link);
        textInfo2Link = ViewUtility.findViewById(view,
                R.id.textInfo2Link);

        // Both links cast the host to MainActivity and call setTabAndBundleMsg with tab 1; they
        // differ only in the tag string passed along.
        textInfo1Link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setTabAndBundleMsg(
                        1, "fragmentdevicetag");
            }
        });

        textInfo2Link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setTabAndBundleMsg(
                        1, "fragmentplaytag");
            }
        });
    }

    void changeProfile(AccountBean bean) {
        // A null bean leaves every view unchanged.
        if (bean != null) {
            textAccount.setText(bean.getName());
            textEmail.setText(bean.getEmail());
            textInfo1.setText(bean.getDeviceCount());
            textInfo2.setText(bean.getPlayCount());
            textInfo3.setText(bean.getCityCount());
            // Each size field is formatted only when it is non-null; otherwise that view keeps its
            // previous text.
            if (bean.getUploadSize() != null) {
                textInfo4.setText(FileSize.convertSizeToString(
                        Long.valueOf(bean.getUploadSize()).longValue()));
            }
            if (bean.getDownloadSize() != null) {
                textInfo5.setText(FileSize.convertSizeToString(
                        Long.valueOf(bean.getDownloadSize()).longValue()));
            }

            // Only when both storage values exist is textInfo6 set, with the formatted total on
            // the first line and the formatted limit on the second.
            if (bean.getTotalStorage() != null
                    && bean.getStorageLimits() != null) {
                textInfo6.setText(FileSize.convertSizeToString(Long.valueOf(
                        bean.getTotalStorage()).longValue())
                        + "\n"
                        + FileSize.convertSizeToString(Long.valueOf(
                        bean.getStorageLimits()).longValue()));
            }
            // The head image URL is handed to the downloader, which loads it into imgHead.
            AppBitmapDownloader.getInstance()
                    .downContentPicWithoutDefaultPic(getContext(), imgHead,
                            bean.getHeadUrl());
        }
    }

    void initHead(View view) {
        TextView headTitle = ViewUtility.findViewById(view,
                R.id.headTitle);
        headTitle.setText(ThemeUtility.getString(R.string.tabService));
    }

    void initSettingList(View view) {
        listSetting = (CornerListView) view
                .findViewById(R.id.cornerListSetting);
        // The order of these entries sets the list positions the click switch below relies on (0
        // info center, 1 feedback, 2 about, 3 logout), so reordering them means updating the
        // switch too.
        ArrayList<CornerData> datas = new ArrayList<CornerData>();
        datas.add(new CornerData(ThemeUtility
                .getString(R.string.servicetextinfocenter), ""));
        datas.add(new CornerData(ThemeUtility
                .getString(R.string.servicetextfeedback), ""));
        datas.add(new CornerData(ThemeUtility
                .getString(R.string.servicetextabout), ""));
        // The only entry built with the extra false argument; the adapter hides the right arrow
        // for any entry whose isShowRightArrow is false.
        datas.add(new CornerData(ThemeUtility
                .getString(R.string.servicebtnlogout), "", false));
        ListSettingAdapter adapter = new ListSettingAdapter(this, datas);
        listSetting.setAdapter(adapter);
        listSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        Intent intentInfoCenter = new Intent(
                                getActivity(), InfoCenterActivity.class);
                        intentInfoCenter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentInfoCenter);
                        break;
                    case 1:
                        Intent intentFeedback = new Intent(
                                getActivity(), FeedBackActivity.class);
                        intentFeedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentFeedback);
                        break;
                    case 2:
                        Intent intent_about = new Intent(
                                getActivity(), AboutActivity.class);
                        intent_about.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_about);
                        break;
                    case 3:
                        // Starts the logout and then shows the waiting dialog; logoutListener
                        // dismisses it on either outcome.
                        LoginModel.getInstance().logout(logoutListener);
                        xlWaitingDialog.show();
                        break;
                }
            }
        });
        listSetting.requestLayout();
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        // Must use the same key that onSaveInstanceState writes.
        accountBean = savedInstanceState.getParcelable("serviceaccount");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the bean loaded at creation or restoration, so a recreated fragment can show it
        // before the refresh arrives.
        outState.putParcelable("serviceaccount", accountBean);
    }

    class ListSettingAdapter extends CornerListItemAdapter {

        public ListSettingAdapter(Fragment activity, List<CornerData> bean) {
            super(activity, bean);
        }

        @Override
        protected void bindViewData(ViewHolder viewHolder, int position) {
            CornerData data = getList().get(position);
            viewHolder.title.setText(data.getFirstMsg());

            // The arrow is set in both branches because list rows may be reused, and a reused row
            // could otherwise keep the visibility left by an earlier entry.
            if (!data.isShowRightArrow()) {
                viewHolder.rightArrow.setVisibility(View.GONE);
            } else {
                viewHolder.rightArrow.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Both callbacks post back through handler, and both dismiss the waiting dialog before doing
     * anything else.
     */
    LoginModel.LogoutListener logoutListener = new LoginModel.LogoutListener() {

        @Override
        public void onError(final AppException err) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    xlWaitingDialog.dismiss();
                    // Shows the exception message from the failed logout.
                    XLToast.showToast(getActivity(), err.getMessage());
                }
            });
        }

        @Override
        public void onCompleted() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    xlWaitingDialog.dismiss();
                    // The dialog is dismissed first; the toast and tab switch are skipped if the
                    // fragment has already lost its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // After the success toast, asks MainActivity to switch to tab 5 with an empty
                    // tag.
                    XLToast.showToast(
                            getActivity(),
                            ThemeUtility
                                    .getString(R.string.logoutsuccesstip));
                    ((MainActivity) getActivity()).setTabAndBundleMsg(
                            5, "");
                }
            });
        }
    };
}
