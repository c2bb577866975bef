/*
 * Holds one page of ad records from a response, with its rtn code and msg, and merges later pages
 * into the same list. addNewData puts newer items in front, addOldData appends older items after
 * the last id already held, and replaceAll and clear reset the list. Each of these also updates
 * the item count kept in ListBean. The parcel form writes rtn, msg, the count, two cursors and the
 * ad list in a fixed order that CREATOR reads back.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AdListBean extends ListBean<AdBean, AdListBean> implements Parcelable {

    int rtn;
    String msg;
    List<AdBean> data = new ArrayList<>();

    public static final Creator<AdListBean> CREATOR = new Creator<AdListBean>() {
        @Override
        public AdListBean createFromParcel(Parcel source) {
            AdListBean itemBean = new AdListBean();
            itemBean.rtn = source.readInt();
            itemBean.msg = source.readString();
            itemBean.items_cnt = source.readInt();
            itemBean.previous_cursor = source.readString();
            itemBean.next_cursor = source.readString();
            // readTypedList fills the list it is given, so a new list is created first.
            itemBean.data = new ArrayList<>();
            source.readTypedList(itemBean.data, AdBean.CREATOR);
            return itemBean;
        }

        @Override
        public AdListBean[] newArray(int size) {
            return new AdListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rtn);
        dest.writeString(msg);
        dest.writeInt(items_cnt);
        dest.writeString(previous_cursor);
        dest.writeString(next_cursor);
        dest.writeTypedList(data);
    }

    /**
     * getItem and getItemList hand out this same list, so any change made through getItemList
     * alters the bean's data.
     */
    List<AdBean> getData() {
        return data;
    }

    public void setData(List<AdBean> data) {
        this.data = data;
    }

    @Override
    public AdBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<AdBean> getItemList() {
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

    /**
     * Null or empty input is ignored. New items are inserted at index 0 in their own order, and
     * the count is taken from newValue rather than summed.
     */
    @Override
    public void addNewData(AdListBean newValue) {
        if (null == newValue || 0 == newValue.getSize())
            return;
        boolean receivedCountEqualRequestCount = false;
        if (receivedCountEqualRequestCount && getSize() > 0)
            newValue.getItemList().add(null);// null marks a gap between old and new items
        this.getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());
        List<AdBean> msgList = getItemList();
        boolean isLastItemNull = false;
        // Drops each null that follows another null, keeping one null per run: for example [A,
        // null, null, null, B] becomes [A, null, B].
        for (ListIterator<AdBean> iterator = msgList.listIterator(); iterator
                .hasNext(); ) {
            AdBean msg = iterator.next();
            if (msg == null) {
                if (isLastItemNull)
                    iterator.remove();
                // 连续空
                isLastItemNull = true;
            } else {
                isLastItemNull = false;
            }
        }
    }

    @Override
    public void addOldData(AdListBean oldValue) {
        // A page of one item or fewer adds nothing. An empty current list, or a last item with an
        // empty id, falls back to replacing everything.
        if (null == oldValue || oldValue.getItemList().size() <= 1)
            return;
        List<AdBean> org = this.getItemList();
        if (org.size() == 0) {
            this.replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size() - 1).getid();
            if (XLUtil.isNullOrEmpty(lastid)) {
                this.replaceAll(oldValue);
            } else {
                List<AdBean> list = oldValue.getItemList();
                int i = 0;
                for (AdBean tmp : list) {
                    if (lastid.equals(tmp.getid()))
                        break;
                    i++;
                }
                // i is the index of the current last id in the older page, or the page size if
                // that id is absent. With ids [5, 6, 7, 8, 9] and last id 7, i is 2 and items 8
                // and 9 are appended. If 7 is absent or is last, nothing is added. org is the live
                // list, so its size after addAll is the new total.
                if (i < list.size() - 1) {
                    // i+1之前的数据应该都在org里
                    this.getItemList().addAll(
                            list.subList(i + 1, list.size()));
                    setItems_cnt(org.size());
                }
            }
        }
    }

    /**
     * Copies newValue's count, then empties this list before copying, so the result holds only
     * newValue's items.
     */
    public void replaceAll(AdListBean newValue) {
        if (null == newValue || null == newValue.getItemList())
            return;
        setItems_cnt(newValue.getItems_cnt());
        this.getItemList().clear();
        this.getItemList().addAll(newValue.getItemList());
    }

    public void clear() {
        setItems_cnt(0);
        this.getItemList().clear();
    }

}
