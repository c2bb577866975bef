package com.dalvofen.domanager.ui.newdevice;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ScanBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;

/**
 * Rows are backed directly by the caller's list, with no copy, so changes made through either
 * reference show on screen only after notifyDataSetChanged.
 */
public class NewDeviceListAdapter extends BaseAdapter{
	
	protected LayoutInflater inflater;
    protected Activity activity;
    protected ArrayList<ScanBean> bean;

    protected int defaultBG;

    /**
     * Constructor: initialize something needed
     */
    public NewDeviceListAdapter(Fragment fragment, ArrayList<ScanBean> values) {
    	this.bean = values;
        this.activity = fragment.getActivity();
        inflater = activity.getLayoutInflater();

        defaultBG = fragment.getResources().getColor(R.color.transparent);
    }
    
    /**
     * Constructor: initialize something needed
     */
    public NewDeviceListAdapter(Activity activity, ArrayList<ScanBean> values) {
    	this.bean = values;
        this.activity = activity;
        inflater = activity.getLayoutInflater();

        defaultBG = activity.getResources().getColor(R.color.transparent);
    }
    
    /**
     * get the list that displays
     * @return the displayed list
     */
    protected ArrayList<ScanBean> getList() {
        return bean;
    }
    
    /**
     * Override Function: getCount
     * get the total number of the displayed list
     * @return the total number of the displayed list
     */
    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return getList() != null && getList().size() > 0 ? getList().size() : 0;
    }

    /**
     * Override Function: getItem
     * get the selected item in the list
     * @param position: the index of the item to be selected
     * @return the selected item
     */
    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    /**
     * Override Function: getItemId
     * @param position: the index of the item to be selected
     * @return always 0
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }
    
	/**
	 * Each item of ListView controlled by this class
	 */
	protected class ViewHolder {
		public TextView firstMsg;
		public TextView secondMsg;
		public TextView thirdMsg;
		RelativeLayout listviewRoot;
	}
	
    /**
     * Override Function: getView
     * get the view of the selected position
     * @param position: the index of the item to be selected
     * @param convertView: the recycled view to reuse, if any
     * @param parent
     * @return the view of the selected position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Only a recycled view that carries a ViewHolder tag is reused; any other view is inflated
        // again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            // Passing false lets the parent supply layout params without attaching the row, since
            // the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.newdevice_list_item, parent, false);
            holder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
            holder.secondMsg = ViewUtility.findViewById(convertView, R.id.textSecond);
            holder.thirdMsg = ViewUtility.findViewById(convertView, R.id.textThird);
            holder.listviewRoot = ViewUtility.findViewById(convertView, R.id.listviewRoot);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        } 
        bindViewData(holder, position);
        return convertView;
    }
    
    /**
     * fills the item views with the device data at the given position
     * @param holder
     * @param position    
     */
    protected void bindViewData(ViewHolder holder, int position) {

    	if (getList() != null) {
 		   ScanBean data = (ScanBean) getList().get(position);   		   
 		   if (data != null) {
 			   holder.firstMsg.setText(XLUtil.convertUniqueCode(data.getPlayercode())); 	
 			   holder.secondMsg.setText(data.getBuild_dev());
 			   // Starts empty so a recycled row never keeps the status text of the device it
 			   // showed before; any operat value other than 1 or 2 shows nothing.
 			   String temp = "";
 			   if(data.getOperat() == 1)
 				   temp = ThemeUtility.getString(R.string.newAdded);
 			   else if(data.getOperat() == 2)
 				   temp = ThemeUtility.getString(R.string.newRecorded);
 			   holder.thirdMsg.setText(temp); 
 		   }
    	}
    }
    
    public void removeItem(ScanBean item) {
    	// Removes the first element equal to item; if none matches, the list is unchanged but the
    	// view still refreshes.
    	getList().remove(item);
    	notifyDataSetChanged();
    }
    
    public void removeIndexItem(int index) {
    	// An index outside 0..size-1 throws before the refresh runs.
    	getList().remove(index);
    	notifyDataSetChanged();
    }
    
    public void update(ArrayList<ScanBean> values) {
    	// Keeps the given reference as is; a null list shows zero rows.
    	bean = values;
    	notifyDataSetChanged();
    }

}
