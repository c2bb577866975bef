/*
 * Holds a list of PlayLogBean records with a status code and message, and merges more pages into
 * that list. addNewData puts a newer page in front and then collapses runs of nulls. addOldData
 * appends the part of an older page after the current last record's id, which for these records is
 * its time string. replaceAll and clear reset the list. All of these share the live list that
 * getItemList returns, and the parcel methods share one field order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PlayLogListBean extends ListBean<PlayLogBean,PlayLogListBean> implements Parcelable {

    int rtn;
    String msg;
    /**
     * Starts empty so that size and merge calls work on a fresh bean; setData and CREATOR swap in
     * another list.
     */
    List<PlayLogBean> data = new ArrayList<PlayLogBean>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order rtn, msg, inherited items_cnt and cursors, then items must match CREATOR
        // exactly.
        dest.writeInt(this.rtn);
        dest.writeString(this.msg);
        dest.writeInt(this.items_cnt);
        dest.writeString(this.previous_cursor);
        dest.writeString(this.next_cursor);
        dest.writeTypedList(this.data);
    }

    List<PlayLogBean> getData() {
        return data;
    }

    public void setData(List<PlayLogBean> data) {
        this.data = data;
    }

    @Override
    public PlayLogBean getItem(int position) {
        // A position outside 0 to getSize()-1 throws IndexOutOfBoundsException from List.get.
        return getData().get(position);
    }

    @Override
    public List<PlayLogBean> getItemList() {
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

    public PlayLogListBean() {
    }

    @Override
    public void addNewData(PlayLogListBean newValue) {
        // A null or empty page changes neither the records nor items_cnt.
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }
        boolean receivedCountEqualRequestCount= false;
        if (receivedCountEqualRequestCount && getSize() > 0) {
            //空格占位
            newValue.getItemList().add(null);
        }
        // Newer records go in front; items_cnt then takes the page's own count, not the merged
        // size.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        List<PlayLogBean> msgList = getItemList();
        ListIterator<PlayLogBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        // Removes each null that directly follows another null, so [r1, null, null, null, r2]
        // becomes [r1, null, r2].
        while (listIterator.hasNext()) {
            PlayLogBean msg = listIterator.next();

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
    public void addOldData(PlayLogListBean oldValue) {
        // Pages with zero or one record are ignored.
        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }

        List<PlayLogBean> org = getItemList();
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size()-1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                // Because getid returns time, i stops at the first record whose time equals the
                // last current record's time; with no match it reaches list.size() and nothing is
                // appended.
                int i = 0;
                {
                    List<PlayLogBean> list = oldValue.getItemList();
                    for (PlayLogBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        ++i;
                    }
                    // Current times [t1, t2] and older page [t2, t3, t4] give i 0, so t3 and t4
                    // are appended; org is the same list, so items_cnt becomes 4.
                    if (i < list.size()-1) {
                        getItemList().addAll(list.subList(i+1, list.size()));
                        setItems_cnt(org.size());
                    }
                }
            } else {
                // If the last current record has a null or empty time, the whole list is replaced
                // by the older page.
                replaceAll(oldValue);
            }
        }
    }

    public void replaceAll(PlayLogListBean newValue) {
        // Copies the records into this bean's own list rather than taking over newValue's list.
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

    public static final Parcelable.Creator<PlayLogListBean> CREATOR = new Parcelable.Creator<PlayLogListBean>() {
        @Override
        public PlayLogListBean createFromParcel(Parcel source) {
            PlayLogListBean msgListBean = new PlayLogListBean();
            msgListBean.rtn = source.readInt();
            msgListBean.msg = source.readString();
            msgListBean.items_cnt = source.readInt();
            msgListBean.previous_cursor = source.readString();
            msgListBean.next_cursor = source.readString();
            // readTypedList fills the list it is given, so a new list is set up first.
            msgListBean.data = new ArrayList<PlayLogBean>();
            source.readTypedList(msgListBean.data, PlayLogBean.CREATOR);
            return msgListBean;
        }

        @Override
        public PlayLogListBean[] newArray(int size) {
            return new PlayLogListBean[size];
        }
    };
}
