/*
 * Shows a "more" screen with a back-arrow header and a rounded list holding one entry; tapping
 * that entry opens NewDeviceActivity. The list adapter binds each CornerData's first message as
 * the row title, and shows or hides the right arrow according to isShowRightArrow.
 */
package com.dalvofen.domanager.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.customlist.CornerData;
import com.dalvofen.domanager.ui.customlist.CornerListItemAdapter;
import com.dalvofen.domanager.ui.customlist.CornerListView;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.newdevice.NewDeviceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多页
 *
 */
public class MoreActivity extends AbstractAppActivity {

    CornerListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initView();
    }

    void initView(){
        initHead();
        initList();
    }

    void initHead(){
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
        textTitle.setText(ThemeUtility.getString(R.string.homebtnMore));
        btnback.setVisibility(View.VISIBLE);
        // The back arrow is made visible here and only finishes this screen.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    void initList(){
        listView = ViewUtility.findViewById(this,R.id.cornerListMore);
        ArrayList<CornerData> datas = new ArrayList<CornerData>();
        // The second message is left empty; ListAdapter binds only the first message.
        datas.add(new CornerData(ThemeUtility.getString(R.string.newAddNew),""));
        ListAdapter adapter = new ListAdapter(this,datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which entries were added to datas, so position 0
                // is the new-device entry; any other position does nothing.
                switch (position){
                    case 0:
                        Intent intent = new Intent(MoreActivity.this, NewDeviceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Asks the list to measure and lay out again now that the adapter is set.
        listView.requestLayout();
    }

    /**
     * Fills the rows for CornerListItemAdapter using the title and arrow views from its
     * ViewHolder.
     */
    class ListAdapter extends CornerListItemAdapter{

        public ListAdapter(Activity activity, List<CornerData> bean) {
            super(activity, bean);
        }

        @Override
        protected  void bindViewData(final ViewHolder holder, int position) {
            // Rows are read by position from the adapter's list, in the order the entries were
            // added.
            CornerData bean = getList().get(position);
            holder.title.setText(bean.getFirstMsg());

            if (!bean.isShowRightArrow()) {
                holder.rightArrow.setVisibility(View.GONE);
            } else {
                holder.rightArrow.setVisibility(View.VISIBLE);
            }

        }
    }
}
