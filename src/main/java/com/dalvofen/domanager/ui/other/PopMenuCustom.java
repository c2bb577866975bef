package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down menu: a list of text items in a popup under its anchor. Item positions follow the
 * order the items were added. A tap outside closes it; an item tap only reports the position.
 */
public class PopMenuCustom {
    final ArrayAdapter<String> adapter;
    final ListView listView;
    final PopupWindow popupWindow;

    public PopMenuCustom(Context context) {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        int width = (int) (180 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for the outside tap to close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void addItems(String[] newItems) {
        adapter.addAll(newItems);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
