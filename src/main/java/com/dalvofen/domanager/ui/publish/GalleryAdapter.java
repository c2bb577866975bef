/*
 * A RecyclerView adapter that shows each PlayBean as an image loaded from its getAddvimage value
 * and a name Base64-decoded as UTF-8, using the publish_horizon_item layout. It holds the caller's
 * list itself, so changes to that list appear after a notify call. A click handler is attached at
 * bind time only if a listener was set before binding.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
	ArrayList<PlayBean> mDatas;
	LayoutInflater mInflater;
	/**
	 * Optional; while null, bound items get no click handler.
	 */
	OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GalleryAdapter(Context context, ArrayList<PlayBean> datats) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = datats;
	}

	/**
	 * Needs an attached fragment, because the inflater comes from its activity.
	 */
	public GalleryAdapter(Fragment fragment, ArrayList<PlayBean> datats) {
		mInflater = fragment.getActivity().getLayoutInflater();
		this.mDatas = datats;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = mInflater.inflate(R.layout.publish_horizon_item, viewGroup, false);
		final ViewHolder viewHolder = new ViewHolder(view);
		// Child views are looked up once per holder, not on every bind.
		viewHolder.mImg = ViewUtility.findViewById(view, R.id.image_top);
		viewHolder.mTxt = ViewUtility.findViewById(view, R.id.text_top);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		AppBitmapDownloader.getInstance().downContentPicDefaultWhite(viewHolder.mImg, mDatas.get(position).getAddvimage());
		viewHolder.mTxt.setText(Base64Util.decode(mDatas.get(position).getAdv_name(), "UTF-8"));
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
				}
			});
		}
	}

	/**
	 * Its fields are filled by onCreateViewHolder rather than by the constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView mImg;
		TextView mTxt;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
