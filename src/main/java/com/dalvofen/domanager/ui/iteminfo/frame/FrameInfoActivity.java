/*
 * Shows the details of one frame item held in a FrameBean, which comes from the launching intent
 * on a fresh start or from saved state after recreation. The bean must be loaded before initViews,
 * because the views are filled only when it is non-null. The publish and edit buttons pass the
 * same bean to the next screen. Between onStart and onStop the activity gets FrameCEvent posts.
 * Each event rewrites the bean's image URL and, through the main-thread handler, reloads the
 * header image two seconds later.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.event.FrameCEvent;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrameInfoActivity extends AbstractAppActivity {

	/**
	 * Extras key used both to read the bean from the launching intent and to pass it on to the
	 * publish and edit screens; saved state uses the separate key "frameBean".
	 */
	public static final String ItemInfoFrameBeanTAG = "iteminfoFrameBeantag";

	FrameBean frameBean;
	ImageView imgHead;
	int nowFragmentIndex = 0;
	ScheduledExecutorService schedule = Executors
			.newSingleThreadScheduledExecutor();
	/**
	 * Built during construction on the main thread, so it is bound to the main looper and lets
	 * onEvent run view work on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frameinfo);

		// A null bundle means a fresh launch; otherwise the bean and index are restored from what
		// onSaveInstanceState stored.
		if (savedInstanceState == null) {
			processIntent(getIntent());
		} else {
			processSaveInstanceState(savedInstanceState);
		}
		initViews();
	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				// If reading the parcelable throws, the exception is swallowed and frameBean stays
				// null, so initViews leaves every field blank and wires no buttons.
				frameBean = bundle.getParcelable(ItemInfoFrameBeanTAG);
				if (frameBean != null) {
				}
			} catch (Exception ex) {

			}
		}
	}

	void initHead() {
		final ImageView btnback = ViewUtility.findViewById(this,
				R.id.btnBack);
		final TextView textTitle = ViewUtility.findViewById(this,
				R.id.headTitle);
		textTitle.setText(ThemeUtility
				.getString(R.string.templateinfotitle));
		btnback.setVisibility(View.VISIBLE);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initViews() {
		initHead();
		TextView textName = ViewUtility.findViewById(this,
				R.id.text_templateName);
		TextView textUsed = ViewUtility.findViewById(this,
				R.id.text_templateUsed);
		TextView textResolution = ViewUtility.findViewById(this,
				R.id.text_templateResolution);
		TextView textScroll = ViewUtility.findViewById(this,
				R.id.textScroll);
		// Kept in a field rather than a local so the delayed reload in onEvent can reach the same
		// view.
		imgHead = ViewUtility.findViewById(this,
				R.id.img_frameinfohead);
		if (frameBean != null) {

			textName.setText(Base64Util.decode(frameBean.getRename(), "UTF-8"));
			textUsed.setText(StringUtility.TransferScreen(frameBean
					.getHorizontal()));
			// For example, a width of 1920 and a height of 1080 show as "1920x1080".
			textResolution.setText(frameBean.getWidth() + "x"
					+ frameBean.getHeight());
			textScroll.setText(Base64Util.decode(frameBean.getModelName(),
					"UTF-8"));
			AppBitmapDownloader.getInstance().downContentPic(this, imgHead,
					frameBean.getTemplateImage());
			TextView btnPublish = ViewUtility.findViewById(this,
					R.id.btnPublish);
			btnPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap is ignored whenever XLUtil.isFastDoubleClick returns true.
					if (!XLUtil.isFastDoubleClick()) {
						Intent mIntent = new Intent(FrameInfoActivity.this,
								FrameInfoPublishActivity.class);
						// Only the publish screen is started with FLAG_ACTIVITY_NEW_TASK; the edit
						// screen below is started without it.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle extras = new Bundle();
						extras.putParcelable(ItemInfoFrameBeanTAG, frameBean);
						mIntent.putExtras(extras);
						startActivity(mIntent);
					}
				}
			});
			TextView btnEdit = ViewUtility.findViewById(this,
					R.id.btnEdit);
			btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!XLUtil.isFastDoubleClick()) {
						Intent mIntent = new Intent(FrameInfoActivity.this,
								FrameInfoEditActivity.class);
						Bundle extras = new Bundle();
						extras.putParcelable(ItemInfoFrameBeanTAG, frameBean);
						mIntent.putExtras(extras);
						startActivity(mIntent);
					}
				}
			});
		}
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
	protected void onStart() {
		super.onStart();
		// 注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消注册事件
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 接收到分发到事件
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(final FrameCEvent event) {
		// The scaled URL is written back into the shared bean, so later publish or edit launches
		// and saved state carry it too.
		String imageurl = Utility.addScaleParam(event.templateImage, 200, 200);
		frameBean.setTemplateImage(imageurl);
		// The runnable reads the URL from the bean when it runs, two seconds after the event, and
		// not when it is posted.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (imgHead != null) {
					AppBitmapDownloader.getInstance().downContentPic(
							FrameInfoActivity.this, imgHead,
							frameBean.getTemplateImage());
				}
			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		// Drops any pending image reload so none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Lets FrameInfoBaseFragment read the bean; it returns the same object, not a copy.
	 */
	public FrameBean getFrameBean() {
		return frameBean;
	}

	void processSaveInstanceState(Bundle bundle) {
		// These keys must match the ones written in onSaveInstanceState; if "nowfragmentindex" is
		// missing, getInt yields 0.
		frameBean = bundle.getParcelable("frameBean");
		nowFragmentIndex = bundle.getInt("nowfragmentindex");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("frameBean", frameBean);
		outState.putInt("nowfragmentindex", nowFragmentIndex);
	}
}
