package com.dalvofen.domanager.ui.customlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.InfoBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.List;

/**
 * Rows of a message thread, oldest first: time, sender and the decoded text in a bubble.
 * Incoming messages (InfoBean.isComMeg) sit on the left in white, the user's own replies on the
 * right in green.
 */
public class MessageAdapter extends BaseAdapter {
    static final int COLOR_IN = Color.WHITE;
    static final int COLOR_OUT = 0xFFB2E68A;

    final LayoutInflater inflater;
    final List<InfoBean> list;

    public MessageAdapter(Context context, List<InfoBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_message, parent, false);
            holder = new ViewHolder();
            holder.time = ViewUtility.findViewById(convertView, R.id.msg_time);
            holder.name = ViewUtility.findViewById(convertView, R.id.msg_name);
            holder.content = ViewUtility.findViewById(convertView, R.id.msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoBean bean = list.get(position);
        String time = "";
        try {
            // starttime is in unix seconds.
            time = TimeUtility.getTotalTime(Long.valueOf(bean.getStarttime()) * 1000);
        } catch (NumberFormatException e) {
            // unreadable time: the row shows none
        }
        holder.time.setText(time);
        holder.name.setText(bean.getUsername());
        holder.content.setText(Base64Util.decode(bean.getContent(), "UTF-8"));

        boolean incoming = bean.isComMeg();
        ((LinearLayout) convertView).setGravity(incoming ? Gravity.START : Gravity.END);
        holder.content.setBackgroundColor(incoming ? COLOR_IN : COLOR_OUT);
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView name;
        TextView content;
    }
}
