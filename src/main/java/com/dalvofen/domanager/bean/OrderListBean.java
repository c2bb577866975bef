/*
 * Holds a list of OrderBean items with a status code and message, and merges more pages into that
 * list. addNewData puts a newer page in front and then collapses runs of nulls. addOldData appends
 * the part of an older page that comes after the current last item's id. replaceAll and clear
 * reset the list. All of these work on the live list that getItemList returns, and the parcel
 * methods share one field order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class OrderListBean extends ListBean<OrderBean,OrderListBean> implements Parcelable {

    int rtn;
    String msg;
    /**
     * Starts empty so that size and merge calls work on a fresh bean; setData and CREATOR swap in
     * another list, and later calls act on that one.
     */
    List<OrderBean> data = new ArrayList<OrderBean>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: CREATOR reads rtn, msg, the paging fields inherited from
        // ListBean and then the items, so any new field must go at the same place in both.
        dest.writeInt(this.rtn);
        dest.writeString(this.msg);
        dest.writeInt(this.items_cnt);
        dest.writeString(this.previous_cursor);
        dest.writeString(this.next_cursor);
        dest.writeTypedList(this.data);
    }

    List<OrderBean> getData() {
        return data;
    }

    public void setData(List<OrderBean> data) {
        this.data = data;
    }

    @Override
    public OrderBean getItem(int position) {
        // A position outside 0 to getSize()-1 throws IndexOutOfBoundsException, as List.get does.
        return getData().get(position);
    }

    @Override
    public List<OrderBean> getItemList() {
        return getData();
    }

    @Override
    public int getSize() {
        return data.size();
    }

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderListBean() {
    }

    @Override
    public void addNewData(OrderListBean newValue) {
        // A null or empty page leaves both the items and items_cnt untouched.
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }
        boolean receivedCountEqualRequestCount= false;
        if (receivedCountEqualRequestCount && getSize() > 0) {
            //空格占位
            newValue.getItemList().add(null);
        }
        // Newer items go first, so [c, d] plus a new page [a, b] gives [a, b, c, d]; items_cnt
        // then takes the page's own count, not the merged size.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        List<OrderBean> msgList = getItemList();
        ListIterator<OrderBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        // Removes each null that directly follows another null, so [a, null, null, b] becomes [a,
        // null, b] while single nulls stay.
        while (listIterator.hasNext()) {
            OrderBean msg = listIterator.next();

            if (msg == null) {
                if (isLastItemNull) {
                    listIterator.remove();
                }
                isLastItemNull = true;
            } else {
                isLastItemNull = false;
            }
        }
    }

    @Override
    public void addOldData(OrderListBean oldValue) {
        // Pages with zero or one item are ignored.
        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }

        List<OrderBean> org = getItemList();
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size()-1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                // i ends at the index of the first item whose id equals lastid, or at list.size()
                // when none matches, and then nothing is appended.
                int i = 0;
                {
                    List<OrderBean> list = oldValue.getItemList();
                    for (OrderBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        ++i;
                    }
                    // Current [a, b, c] and older page [c, d, e] give lastid c and i 0, so d and e
                    // are appended; org is the same list object, so items_cnt becomes 5.
                    if (i < list.size()-1) {
                        getItemList().addAll(list.subList(i+1, list.size()));
                        setItems_cnt(org.size());
                    }
                }
            } else {
                // If the last current item has a null or empty id, the older page replaces the
                // whole list.
                replaceAll(oldValue);
            }
        }
    }

    public void replaceAll(OrderListBean newValue) {
        // The items are copied into this bean's own list, so later structural changes to
        // newValue's list do not show here.
        if (newValue == null || newValue.getItemList() == null) {
            return;
        }
        setItems_cnt(newValue.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValue.getItemList());
    }

    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }

    public static final Parcelable.Creator<OrderListBean> CREATOR = new Parcelable.Creator<OrderListBean>() {
        @Override
        public OrderListBean createFromParcel(Parcel source) {
            OrderListBean msgListBean = new OrderListBean();
            msgListBean.rtn = source.readInt();
            msgListBean.msg = source.readString();
            msgListBean.items_cnt = source.readInt();
            msgListBean.previous_cursor = source.readString();
            msgListBean.next_cursor = source.readString();
            msgListBean.data = new ArrayList<OrderBean>();
            source.readTypedList(msgListBean.data, OrderBean.CREATOR);
            return msgListBean;
        }

        @Override
        public OrderListBean[] newArray(int size) {
            return new OrderListBean[size];
        }
    };
}
