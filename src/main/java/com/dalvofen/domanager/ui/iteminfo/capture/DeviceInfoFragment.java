/*
 * Shows the details of the device held by the hosting MonitorActivity: id, name, online state,
 * type, resolution, version, note and head image. The name and note are Base64-decoded before
 * display. After filling the views, it registers a change listener with the activity. Each new
 * DeviceBean replaces the field, and the state text is refreshed through the handler. If the
 * activity has no device, nothing is filled and no listener is registered.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

/**
 * 设备信息
 * 
 */
public class DeviceInfoFragment extends AbstractAppFragment {

	/**
	 * Kept as a field because the change listener updates it later. It stays null until
	 * initInfoView has run.
	 */
	TextView textState;
	MonitorActivity monitorActivity;
	DeviceBean deviceBean;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so posted updates run
	 * there rather than on the thread that reports a change.
	 */
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View captureinfoView = inflater.inflate(
				R.layout.deviceinfo_layout, container, false);
		initViews(captureinfoView);
		return captureinfoView;
	}; 

	/**
	 * 
	 * 初始化视图
	 * 
	 */
	public void initViews(View captureinfoView) {
		// With no device on the host, the views stay empty and the fragment never hears about
		// later device changes.
		deviceBean = innerGetActivity().getDeviceBean();
		if (deviceBean != null) {
			initInfoView(captureinfoView);
			initListener();
		}
	}
	

	void initInfoView(View captureinfoView) {
		if(deviceBean != null){
			TextView textCaptureId = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureid);
			textCaptureId.setText(deviceBean.getDevno());

			TextView textCaptureName = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureName);
			// The stored name is Base64 text and is decoded here. The status code is turned into
			// display text by StringUtility.
			textCaptureName.setText(Base64Util.decode(deviceBean.getName(), "UTF-8"));

			textState = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureState);
			textState.setText(StringUtility.TransferDeviceOnLineState(deviceBean.getStatus()));

			TextView textCaptureType = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureType);
			textCaptureType.setText(deviceBean.getType());

			TextView textCaptureResolution = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureResolution);
			textCaptureResolution.setText(deviceBean.getSize());

			TextView textCaptureVersion = ViewUtility.findViewById(
					captureinfoView, R.id.text_captureVersion);
			textCaptureVersion.setText(deviceBean.getVersion());

			ImageView imghead = ViewUtility.findViewById(
					captureinfoView, R.id.img_deviceinfohead);

			TextView textSign = ViewUtility.findViewById(
					captureinfoView, R.id.textScroll);
			textSign.setText(Base64Util.decode(deviceBean.getNote(), ""));
			// The head image is fetched asynchronously into imghead from the device's image
			// address.
			AppBitmapDownloader.getInstance().downContentPic(getContext(),
					imghead, deviceBean.getImg());
		}

	}

	
	 void initListener() {

		innerGetActivity().setChangeListener(new MonitorActivity.ChangeListener() {
			
			@Override
			public void onChangeDeviceBean(DeviceBean deviceBean) {
				// The field is replaced on the caller's thread and read inside the posted task, so
				// the task shows the newest bean at the moment it runs. Only the state text is
				// refreshed; the other fields keep their first values.
				DeviceInfoFragment.this.deviceBean= deviceBean;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Guards against an update arriving before initInfoView has set textState.
						if(textState != null){
							textState.setText(StringUtility.TransferDeviceOnLineState(DeviceInfoFragment.this.deviceBean.getStatus()));
						}
					}
				});
			}
		});
	}

	MonitorActivity innerGetActivity() {
		// Casts and caches the host on first use; later calls return that same instance.
		if (monitorActivity == null) {
			monitorActivity = (MonitorActivity) getActivity();
		}
		return monitorActivity;

	}

}
