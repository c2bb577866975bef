/*
 * Shows the read-only details of one system template frame, such as its decoded name and model
 * name, screen orientation text, resolution and image, and lets the user collect it. The collect
 * button sends the bean through FrameCollectDao. On success it disables the button and posts a
 * FrameSysEvent carrying the frame. The frame comes from the intent, and on recreation the saved
 * one replaces it.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.iteminfo.FrameCollectDao;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.event.FrameSysEvent;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.XLToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统模板详细信息
 */

public class FrameInfoSystemActivity extends AbstractAppActivity {

	/**
	 * Intent extra key for the FrameBean parcelable passed in by callers.
	 */
	public static final String ItemInfoFrameBeanTAG = "iteminfoFrameBeantag";

	FrameBean frameBean;

	TextView btnCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_frameinfosystem);
		// The intent is always read first, and on recreation processSaveInstanceState then
		// overwrites frameBean with the saved copy before the views are built.
		processIntent(getIntent());
		if (savedInstanceState == null) {
			initViews();
		} else {
			processSaveInstanceState(savedInstanceState);
			initViews();
		}	

	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				frameBean = bundle.getParcelable(ItemInfoFrameBeanTAG);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 初始化头部
	 * */
	void initHead() {

		ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
		TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
		textTitle.setText(ThemeUtility.getString(R.string.templateinfotitle));
		btnback.setVisibility(View.VISIBLE);

		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FrameInfoSystemActivity.this.finish();
			}
		});

	}

	void initViews() {
		initHead();

		TextView text_templateName = ViewUtility.findViewById(this, R.id.text_templateName);
		TextView text_templateUsed = ViewUtility.findViewById(this, R.id.text_templateUsed);
		TextView text_templateResolution = ViewUtility.findViewById(this,R.id.text_templateResolution);
		TextView textScroll = ViewUtility.findViewById(this, R.id.textScroll);
		ImageView head = ViewUtility.findViewById(this, R.id.img_frameinfohead);

		// With no bean, the text views keep their layout contents and btnCollect is never looked
		// up or wired, so changeBtnState does nothing.
		if (frameBean != null) {
			// The name and the model name are Base64-decoded as UTF-8. The resolution is shown as
			// width "x" height, e.g. 1920 and 1080 give "1920x1080".
			text_templateName.setText(Base64Util.decode(frameBean.getRename(),"UTF-8"));
			text_templateUsed.setText(StringUtility.TransferScreen(frameBean.getHorizontal()));
			text_templateResolution.setText(frameBean.getWidth() + "x"+ frameBean.getHeight());
			textScroll.setText(Base64Util.decode(frameBean.getModelName(),"UTF-8"));
			AppBitmapDownloader.getInstance().downContentPic(this,head, frameBean.getTemplateImage());
			btnCollect = ViewUtility.findViewById(this, R.id.btnCollect);
			btnCollect.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!XLUtil.isFastDoubleClick()) {
								// A new FrameCollectDao is created on every click that passes the
								// fast double-click check.
								new FrameCollectDao().collect(frameBean, new FrameCollectDao.FrameCollectListener() {
									@Override
									public void onSuccess(RtnMsgBean rtnMsgBean, FrameBean frameBean) {
										if (rtnMsgBean.getRtn() != 0) {
											uiHandle(false, rtnMsgBean.getMsg());
										} else {
											uiHandle(true, "");
											// broadCollect posts the activity's own frameBean
											// field, not the bean this callback receives as a
											// parameter.
											broadCollect();
										}
									}
									@Override
									public void onError(AppException error) {
										uiHandle(false, error.getMessage());
									}
								});
							}
						}
					});
		}
	}

	void broadCollect() {
		EventBus.getDefault().post(new FrameSysEvent(frameBean));
	}

	void changeBtnState(boolean flag) {
		if (btnCollect != null) {
			btnCollect.setEnabled(flag);
		}
	}

	/**
	 * On success the collect button is disabled so the same template is not collected again. On
	 * failure the message is shown exactly as given.
	 */
	void uiHandle(final boolean succ, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (succ) {
					changeBtnState(false);
					XLToast.showToast(FrameInfoSystemActivity.this,
							ThemeUtility.getString(R.string.success));
				} else {
					XLToast.showToast(FrameInfoSystemActivity.this, msg);
				}
			}
		});
	}

	void processSaveInstanceState(Bundle savedInstanceState) {
		// The key must match the one written in onSaveInstanceState.
		frameBean = savedInstanceState.getParcelable("frameBean");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("frameBean", frameBean);
	}
}
