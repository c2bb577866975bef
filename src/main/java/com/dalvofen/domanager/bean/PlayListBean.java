/*
 * Holds a list of PlayBean items with a status code and message, and merges more pages into that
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

public class PlayListBean extends ListBean<PlayBean,PlayListBean> implements Parcelable {

    int rtn;
    String msg;
    /**
     * Starts empty so that size and merge calls work on a fresh bean; setData and CREATOR swap in
     * another list.
     */
    List<PlayBean> data = new ArrayList<PlayBean>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads rtn, msg, the inherited items_cnt and cursors, and then the items in this
        // same order, so the two must change together.
        dest.writeInt(this.rtn);
        dest.writeString(this.msg);
        dest.writeInt(this.items_cnt);
        dest.writeString(this.previous_cursor);
        dest.writeString(this.next_cursor);
        dest.writeTypedList(this.data);
    }

    List<PlayBean> getData() {
        return data;
    }

    public void setData(List<PlayBean> data) {
        this.data = data;
    }

    @Override
    public PlayBean getItem(int position) {
        // A position outside 0 to getSize()-1 throws IndexOutOfBoundsException from List.get.
        return getData().get(position);
    }

    @Override
    public List<PlayBean> getItemList() {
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

    public PlayListBean() {
    }

    @Override
    public void addNewData(PlayListBean newValue) {
        // A null or empty page changes neither the items nor items_cnt.
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }
        boolean receivedCountEqualRequestCount= false;
        if (receivedCountEqualRequestCount && getSize() > 0) {
            //空格占位
            newValue.getItemList().add(null);
        }
        // Current [p3] plus a new page [p1, p2] gives [p1, p2, p3]; items_cnt is then set to the
        // page's count, not the merged size.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        List<PlayBean> msgList = getItemList();
        ListIterator<PlayBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        // Removes each null that directly follows another null, leaving at most one null in any
        // run.
        while (listIterator.hasNext()) {
            PlayBean msg = listIterator.next();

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
    public void addOldData(PlayListBean oldValue) {
        // Pages with zero or one item are ignored.
        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }

        List<PlayBean> org = getItemList();
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size()-1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                // i stops at the first item whose id equals lastid; with no match it reaches
                // list.size() and nothing is appended.
                int i = 0;
                {
                    List<PlayBean> list = oldValue.getItemList();
                    for (PlayBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        ++i;
                    }
                    // Current ids [7, 8] and older page [8, 9] give i 0, so 9 is appended; org is
                    // the same list, so items_cnt becomes 3.
                    if (i < list.size()-1) {
                        getItemList().addAll(list.subList(i+1, list.size()));
                        setItems_cnt(org.size());
                    }
                }
            } else {
                // If the last current item has a null or empty id, the whole list is replaced by
                // the older page.
                replaceAll(oldValue);
            }
        }
    }

    public void replaceAll(PlayListBean newValue) {
        // Copies the items into this bean's own list rather than taking over newValue's list.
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

    public static final Parcelable.Creator<PlayListBean> CREATOR = new Parcelable.Creator<PlayListBean>() {
        @Override
        public PlayListBean createFromParcel(Parcel source) {
            PlayListBean msgListBean = new PlayListBean();
            msgListBean.rtn = source.readInt();
            msgListBean.msg = source.readString();
            msgListBean.items_cnt = source.readInt();
            msgListBean.previous_cursor = source.readString();
            msgListBean.next_cursor = source.readString();
            // readTypedList fills the list it is given, so a new list is set up first.
            msgListBean.data = new ArrayList<PlayBean>();
            source.readTypedList(msgListBean.data, PlayBean.CREATOR);
            return msgListBean;
        }

        @Override
        public PlayListBean[] newArray(int size) {
            return new PlayListBean[size];
        }
    };
}
